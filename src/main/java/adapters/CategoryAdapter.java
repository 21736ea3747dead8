package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.telbetro.R;

import java.util.ArrayList;
import java.util.List;

import models.CategoryModel;

import utils.Config;

/**
 * Category tiles: image and name. Items come only from addData, which leaves notifying the
 * RecyclerView to the caller.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    List<CategoryModel> list = new ArrayList<>();
    Context context;

    // Items are supplied through addData; the passed list is not used. The callers fill that list
    // with every category but show only some of them.
    public CategoryAdapter(List<CategoryModel> list, Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());

        // Spaces in the image name are escaped so the URL stays valid. The placeholder shows
        // while the image loads.
        Glide.with(context)
                .load(Config.IMAGE_URL_CATEGORY + list.get(position).getImg().replace(" ", "%20"))
                .apply(new RequestOptions().placeholder(R.mipmap.no_image))
                .into(holder.ivCategory);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addData(CategoryModel model) {
        list.add(model);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView ivCategory;
        TextView tvName;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCategory = (ImageView) itemView.findViewById(R.id.ivCategory);
            tvName = (TextView) itemView.findViewById(R.id.tvCategoryName);
        }
    }
}
