/*
 * Supplies list rows that each pair a label from one array with an image resource taken from a
 * parallel array at the same index.
 */
package adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetro.R;

public class NavHeadItems extends ArrayAdapter
{

    Context context;
    String[] navHeadItems;
    Integer[] navHeadImages;

    public NavHeadItems(Context context, String[] navHeadItems, Integer[] navHeadImages)
    {
        // The base adapter counts the label array, so the row count is its length and the image
        // array must be at least as long.
        super(context, R.layout.nav_items,navHeadItems);
        this.context=context;
        this.navHeadItems=navHeadItems;
        this.navHeadImages=navHeadImages;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View view, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // The recycled view argument is not used; every call inflates a fresh row with no parent.
        View row = layoutInflater.inflate(R.layout.nav_items, null);
        TextView tvnavHeadItems = row.findViewById(R.id.tvNameHead);
        ImageView ivnavHeadItems = row.findViewById(R.id.ivNameHead);
        tvnavHeadItems.setText(navHeadItems[position]);
        ivnavHeadItems.setImageResource(navHeadImages[position]);

        return row;
    }
}
