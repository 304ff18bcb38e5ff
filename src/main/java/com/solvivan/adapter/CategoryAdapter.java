package com.solvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.model.CategoryItem;
import com.solvivan.olav6byerezis.CategoryItemActivity;
import com.solvivan.olav6byerezis.R;
import com.squareup.picasso.Picasso;

import info.awesomedevelopment.tvgrid.library.TVGridView;

import java.util.ArrayList;

/**
 * Shows categories in a TV grid. Tapping a category opens CategoryItemActivity for it.
 */
public class CategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<CategoryItem> categories;
    private int layoutId;
    private TVGridView gridView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared raw, so each holder is cast here. This only works because every
        // holder comes from createCategoryViewHolder.
        bindViewHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryViewHolder(parent, viewType);
    }

    // Constructor of the class
    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories, int resource, TVGridView gridView) {
        // The list is kept by reference, not copied. Changes to it appear only after the matching
        // notify call.
        this.categories = categories;
        this.context = context;
        layoutId = resource;
        this.gridView = gridView;
    }

    // called when a new view holder is needed
    public CategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {

        // infalte the layout and give back a viewholder
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        CategoryViewHolder viewHolder = new CategoryAdapter.CategoryViewHolder(view);
        return viewHolder;
    }

    // binding the data from out ArrayList to the views inside the viewholder
    public void bindViewHolder(CategoryViewHolder holder, int position) {

        // get the data according to the position in the list
        final CategoryItem category = categories.get(position);

        // set the text
        holder.title.setText(category.getCategoryName());

        // use Picasso to load the images and set them to an imageview
        Picasso.get().load(category.getCategoryImage())
                .placeholder(R.drawable.placeholder).into(holder.thumbnail);

        // Rows must be focusable so a remote or D-pad can move focus onto them.
        holder.itemView.setFocusable(true);
        // Holders are recycled, so both listeners are set again on every bind. Each one captures
        // the item for the current position.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes are forwarded whether focus is gained or lost.
                gridView.a(v, hasFocus);
            }
        });


        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, since no new-task flag is added.
                Intent intent = new Intent(context, CategoryItemActivity.class);
                // These extra keys must match what CategoryItemActivity reads.
                intent.putExtra("Id", category.getId());
                intent.putExtra("name", category.getCategoryName());
                context.startActivity(intent);

            }
        });



    }


    @Override
    public int getItemCount() {

        // return 0 if categories is null otherwise return the amount of items
        return (categories != null ? categories.size() : 0);
    }

    // this class hold the reference to all the views inside out layout
    class CategoryViewHolder extends RecyclerView.ViewHolder {


        ImageView thumbnail;
        TextView title;
        LinearLayout root;


        // by getting a View as a parameter we can access the layout
        CategoryViewHolder(View itemView) {

            // a mandatory call back, this is how the viewholder knows which view it's holding
            super(itemView);

            // use View.findViewById() to access the views inside.
            thumbnail = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayout);
        }
    }
}
