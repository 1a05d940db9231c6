/*
 * Binds a list of GalleryModel items to MediaViewHolder rows, using one layout for all items. Each
 * bind hands the holder its item along with the adapter's Glide RequestManager, the default
 * SharedPreferences and the constructor's Context, and the holder decides what to show.
 */
package app.status;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.almelix.app.Bean.GalleryModel;
import com.almelix.app.R;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<GalleryModel> galleryItems;
    /**
     * Static, so every GalleryAdapter shares one preferences reference, and each new instance
     * overwrites it with the defaults of its own Context.
     */
    private static SharedPreferences prefs;
    private RequestManager glide;
    private Context context;

    public GalleryAdapter(Context con, ArrayList<GalleryModel> list, RequestManager glide) {
        galleryItems = list;
        this.glide = glide;
        this.context = con;
        GalleryAdapter.prefs = PreferenceManager.getDefaultSharedPreferences(con);
    }

    @Override
    public int getItemCount() {
        return galleryItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item comes from the holder's adapter position. The cast below holds because
        // onCreateViewHolder creates only MediaViewHolder instances.
        GalleryModel mediaObject = galleryItems.get(holder.getAdapterPosition());
        ((MediaViewHolder) holder).bind(mediaObject, glide, prefs, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_list_item, parent, false));
    }
}
