/*
 * Builds list rows of test titles for a category and decides what a tap on a row opens. A test
 * whose category type is paid, in any letter case, opens only when its is_paid flag is 1;
 * otherwise a Payment Required toast appears. Other category types skip that check. Where the test
 * may open, categStatus picks the screen: 2 opens PaidTestActivity and 3 opens TestActivity, both
 * given the test id and time limit, and any other value does nothing.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetro.PaidTestActivity;
import com.telbetro.R;
import com.telbetro.TestActivity;

import java.util.List;

import models.PaidTestModel;

public class PaidTestCategoryAdapter extends ArrayAdapter
{

    Context context;
    List<PaidTestModel> list;
    String categStatus;
    /**
     * The resource argument is not used; the base adapter always gets the paid test row layout,
     * and the same list is read by getView.
     */
    public PaidTestCategoryAdapter(Context context, int resource, List<PaidTestModel> objects, String categstatus)
    {
        super(context, R.layout.items_paid_test_category, objects);
        this.context=context;
        this.list=objects;
        this.categStatus = categstatus;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        LayoutInflater layoutInflater =(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on each call without reusing the recycled view.
        View row=layoutInflater.inflate(R.layout.items_paid_test_category, null);
        TextView tv = row.findViewById(R.id.tvTestTitlePaidTest);
        LinearLayout ll= row.findViewById(R.id.llitemsPaidTest);
        tv.setText(list.get(position).getTestTitle());

        // The click reads the item at the position this row was built for.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(list.get(position).getCategType().equalsIgnoreCase("paid"))
                {
                    // Example: type Paid with is_paid 0 shows the toast; with is_paid 1 and
                    // categStatus 2 it opens PaidTestActivity.
                    if(list.get(position).getIs_paid() == 1)
                    {
                        if(categStatus.equals("2"))
                        {
                            Intent intent = new Intent(context, PaidTestActivity.class);
                            intent.putExtra("testID",list.get(position).getTestId());
                            intent.putExtra("testTime",list.get(position).getTimeLimit());
                            // NEW_TASK allows the start from a non-Activity context, and CLEAR_TOP
                            // finishes any activities above an existing instance of the target in
                            // the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                        if(categStatus.equals("3"))
                        {
                            Intent intent = new Intent(context, TestActivity.class);
                            intent.putExtra("testID",list.get(position).getTestId());
                            intent.putExtra("testTime",list.get(position).getTimeLimit());
                            // Only the TestActivity launch carries categStatus, fixed here to 3.
                            intent.putExtra("categStatus", "3");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }
                    else
                    {
                        Toast.makeText(context, "Payment Required", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    // Any category type other than paid needs no payment check but follows the
                    // same status routing.
                    if(categStatus.equals("2"))
                    {
                        Intent intent = new Intent(context, PaidTestActivity.class);
                        intent.putExtra("testID",list.get(position).getTestId());
                        intent.putExtra("testTime",list.get(position).getTimeLimit());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                    if(categStatus.equals("3"))
                    {
                        Intent intent = new Intent(context, TestActivity.class);
                        intent.putExtra("testID",list.get(position).getTestId());
                        intent.putExtra("testTime",list.get(position).getTimeLimit());
                        intent.putExtra("categStatus", "3");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return row;
    }
}
