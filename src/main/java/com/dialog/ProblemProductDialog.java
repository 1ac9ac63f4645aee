/*
 * Lets the user choose a problem category and a sub-category on two linked wheels and returns both
 * names. The first wheel lists R.array.problem_type_first. upDateView picks the second wheel's
 * array by comparing the chosen first name with six string resources, and onChanged reruns it
 * whenever the first wheel moves. firstProName and secondProName track the current choice and are
 * what the confirm button sends, so they must stay in step with the wheels.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.gms.R;
import com.util.Comm;
import com.widget.SAlertDialog;
import com.widget.wheelView.ArrayWheelAdapter;
import com.widget.wheelView.OnWheelChangedListener;
import com.widget.wheelView.WheelView;

/**
 * @Description 问题分类弹出框
 */
public class ProblemProductDialog implements OnWheelChangedListener {

    WheelView firstWheelView;
    WheelView secondWheelView;
    Context context;
    ProblemClickListener problemClickListener;

    /**
     * These hold the names of the selected entries on each wheel and are sent unchanged to onBack.
     */
    String firstProName;
    String secondProName;

    String[] firstPro;
    String[] secondPro;

    public interface ProblemClickListener {
        void onBack(String first, String second);
    }

    public ProblemProductDialog(Context context, ProblemClickListener problemClickListener) {
        this.context = context;
        this.problemClickListener = problemClickListener;
    }

    public void showDialog() {
        try {

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_problem_product, null);

            firstPro = context.getResources().getStringArray(R.array.problem_type_first);

            firstWheelView = (WheelView) view.findViewById(R.id.first_problem_wheelview);
            secondWheelView = (WheelView) view.findViewById(R.id.second_problem_wheelview);
            firstWheelView.setVisibleItems(7);
            secondWheelView.setVisibleItems(7);
            firstWheelView.setViewAdapter(new ArrayWheelAdapter<>(context, firstPro));
            firstWheelView.addChangingListener(this);
            firstWheelView.setCurrentItem(0);
            // The name is set before upDateView because that method chooses the second list from
            // it.
            firstProName = firstPro[0];

            // The listener is added before upDateView so that later scrolling of the second wheel
            // updates secondProName; upDateView itself sets the name directly.
            secondWheelView.addChangingListener(this);
            upDateView();

            SAlertDialog dialog = new SAlertDialog(context, R.style.AlertDialogCustom);
            dialog.setView(view);
            dialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    problemClickListener.onBack(firstProName, secondProName);
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the first-level name to its second-level array by exact text comparison, so entries in
     * problem_type_first must match these six strings exactly. When none matches, secondPro keeps
     * the array it had before. The second wheel is then reset to its first entry and secondProName
     * is set to match, which drops any earlier sub-category choice.
     */
    private void upDateView() {
        try {
            if (firstProName.equals(context.getString(R.string.dialog_problem_product_item))) {
                secondPro = context.getResources().getStringArray(R.array.problem_type_second_product);
            } else if (firstProName.equals(context.getString(R.string.dialog_problem_norefuse_item))) {
                secondPro = context.getResources().getStringArray(R.array.problem_type_second_norefuse);
            } else if (firstProName.equals(context.getString(R.string.dialog_problem_cust_item))) {
                secondPro = context.getResources().getStringArray(R.array.problem_type_second_cust);
            } else if (firstProName.equals(context.getString(R.string.dialog_problem_zhizuang_item))) {
                secondPro = context.getResources().getStringArray(R.array.problem_type_second_zz);
            } else if (firstProName.equals(context.getString(R.string.dialog_problem_ganxian_item))) {
                secondPro = context.getResources().getStringArray(R.array.problem_type_second_gx);
            } else if (firstProName.equals(context.getString(R.string.dialog_problem_changjia_item))) {
                secondPro = context.getResources().getStringArray(R.array.problem_type_second_cj);
            }
            secondWheelView.setViewAdapter(new ArrayWheelAdapter<>(context, secondPro));
            secondProName = secondPro[0];
            secondWheelView.setCurrentItem(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        try {
            if (wheel == firstWheelView) {
                // Changing the category rebuilds the second list, so a sub-category picked earlier
                // is replaced by the first entry of the new list.
                firstProName = firstPro[firstWheelView.getCurrentItem()];
                upDateView();
            }
            if (wheel == secondWheelView) {
                // Indexes secondPro, which upDateView has already replaced for the current
                // category.
                secondProName = secondPro[secondWheelView.getCurrentItem()];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
