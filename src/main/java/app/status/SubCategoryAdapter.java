/*
 * Lists sub-categories as cards tinted with each item's color and reports taps to an optional
 * listener. Items are bound by the holder's adapter position. A tap passes the tapped view and its
 * layout position to the listener set with setOnItemClickListener, and taps are ignored while no
 * listener is set.
 */
package app.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.almelix.app.Bean.CategoryBean;
import com.almelix.app.R;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder> {
    /**
     * This empty list is replaced by the constructor's argument, which is held by reference.
     */
    private ArrayList<CategoryBean.SubCatIdBean> subCategories = new ArrayList<>();

    private Context context;

    private SubCategoryAdapter.OnItemClickListener listener;

    private LayoutInflater inflater;

    public SubCategoryAdapter(Context context, ArrayList<CategoryBean.SubCatIdBean> subCategories) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.subCategories = subCategories;
    }

    /**
     * The listener can be set or replaced at any time, since onClick reads the field at tap time;
     * setting null turns click reporting off.
     */
    public void setOnItemClickListener(SubCategoryAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(SubCategoryViewHolder holder, int position) {
        holder.nameText.setText(getSubCategory(holder.getAdapterPosition()).name);
        // color is passed as a color int, not as a resource id.
        holder.cardView.setCardBackgroundColor(getSubCategory(holder.getAdapterPosition()).color);
    }

    private CategoryBean.SubCatIdBean getSubCategory(int position) {
        return subCategories.get(position);
    }

    @Override
    public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_sub_category_item, parent, false);
        return new SubCategoryViewHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Inner class, so onClick reads the adapter's current listener.
     */
    public class SubCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CardView cardView;
        TextView nameText;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cvSubItem);
            nameText = itemView.findViewById(R.id.txtCatName);

            // Setup the click listener
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The index comes from getLayoutPosition(), read at tap time.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }
}
