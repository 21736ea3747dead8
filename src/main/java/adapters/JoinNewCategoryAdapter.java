package adapters;

import android.content.Context;

import java.util.List;

import models.CourseModel;

/**
 * Categories the user can join: name and description (held in the model's name and short_desc),
 * shown in the same rows as the course search. Keeps the passed list itself, so what the caller
 * adds to it shows after a notify.
 */
public class JoinNewCategoryAdapter extends CourseSearchAdapter {

    public JoinNewCategoryAdapter(List<CourseModel> list, Context context) {
        super(list, context);
    }
}
