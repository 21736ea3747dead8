/*
 * Shows one job posting from its fragment arguments: its title, description and link, plus an exam
 * date reformatted for display. The layout is inflated and filled only on the first onCreateView;
 * later calls return the cached view.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telbetro.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JobDetailFragment extends Fragment {

    View view;
    FrameLayout progress;
    TextView txtTitlePost,  txtDesc, txtDate,txtUrl;

    public JobDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        if (view == null) {

            view = inflater.inflate(R.layout.fragment_jobdetail, container, false);

            progress = (FrameLayout) view.findViewById(R.id.progress);
            txtTitlePost =(TextView)view.findViewById(R.id.txtPostTitle);
            txtDesc =(TextView)view.findViewById(R.id.txtJobDesc);
            txtDate=(TextView)view.findViewById(R.id.txtExamDate);
            txtUrl=(TextView)view.findViewById(R.id.txtUrl);


            // Without arguments, every text view keeps its layout contents.
            if (getArguments() != null) {


                String url = getArguments().getString("url");
                String title = getArguments().getString("title");
                String desc = getArguments().getString("desc");
                String date = getArguments().getString("date");

                txtTitlePost.setText(title);
                txtUrl.setText(url);
                txtDesc.setText(desc);

                // The incoming date is a timestamp with a literal T between the date and the time.
                // It is shown after an "Exam Date : " prefix as a two-digit day, a short month
                // name and a four-digit year. If it fails to parse, the ParseException is only
                // printed and the date view keeps its layout text.
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                try {
                    Date myDate = format.parse(date);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM yyyy");
                    String finalDate = timeFormat.format(myDate);
                    txtDate.setText("Exam Date : "+finalDate);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
        return view;
    }


}
