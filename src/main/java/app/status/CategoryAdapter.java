/*
 * Shows a list of categories as name rows and opens the tapped category. Rows are inflated from
 * one layout and bound with the category name at the holder's binding position. Each row's click
 * listener reads the category at its current position and passes its id, subCatId and name to
 * ActionHelper.openCategory, together with the adapter's stored Context. The constructor's list is
 * held by reference, so getItemCount and the lookups use the same list the caller owns.
 */
package app.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helper.ActionHelper;

import com.almelix.app.Bean.CategoryBean;
import com.almelix.app.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private ArrayList<CategoryBean> categories;

    private LayoutInflater inflater;

    private Context context;

    /**
     * The inflater is built from the same Context that is later handed to
     * ActionHelper.openCategory on clicks.
     */
    public CategoryAdapter(Context context, ArrayList<CategoryBean> categories) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.categories = categories;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The item index comes from holder.getBindingAdapterPosition(), not from the position argument.
        CategoryBean category = getCategory(holder.getBindingAdapterPosition());
        holder.nameText.setText(category.name);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Even positions give type 0 and odd ones type 1, e.g. position 5 gives 1. onCreateViewHolder
     * ignores viewType and inflates the same layout, so the two types only keep holders in
     * separate recycle pools.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    private CategoryBean getCategory(int pos) {
        return categories.get(pos);
    }

    /**
     * Inner, non-static class, so the click listener can reach the enclosing adapter's list and
     * Context.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cvCategory);
            nameText = itemView.findViewById(R.id.txtCatName);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category is looked up again at click time, three times, each time with
                    // getBindingAdapterPosition(). The click therefore reads whatever the list holds at that index when
                    // the row is tapped.
                    ActionHelper.openCategory(getContext(),
                            getCategoryAt
                                    (getCategoryAdapter(), getBindingAdapterPosition()).id, getCategoryAt
                                    (getCategoryAdapter(), getBindingAdapterPosition()).subCatId,
                            getCategoryAt
                                    (getCategoryAdapter(), getBindingAdapterPosition()).name);
                }
            });
        }

        private CategoryAdapter getCategoryAdapter() {
            return CategoryAdapter.this;
        }


    }


    private Context getContext() {
        return context;
    }

    /**
     * The holder passes CategoryAdapter.this, so this is a plain list lookup that throws
     * IndexOutOfBoundsException for a position outside the list.
     */
    private CategoryBean getCategoryAt(CategoryAdapter categoryAdapter, int pos) {
        return categoryAdapter.getCategory(pos);
    }

}
