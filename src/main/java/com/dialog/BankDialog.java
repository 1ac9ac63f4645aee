/*
 * Offers a wheel of bank names and returns the chosen bank's name and id. The constructor copies
 * each BankModel's bankName into bankNames at the same index, so a wheel position maps straight
 * back into banks. showDialog selects the first bank, and onChanged updates bankname as the wheel
 * moves.
 */
package com.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.gms.R;
import com.model.BankModel;
import com.util.Comm;
import com.widget.SAlertDialog;
import com.widget.wheelView.ArrayWheelAdapter;
import com.widget.wheelView.OnWheelChangedListener;
import com.widget.wheelView.WheelView;

import java.util.List;

public class BankDialog implements OnWheelChangedListener {

    WheelView bankWheelView;
    Context context;
    BankClickListener bankClickListener;
    List<BankModel> banks;
    String bankname;
    String bankCode;
    String[] bankNames;


    public interface BankClickListener {
        void onBack(String bankName,String bankCode);
    }

    public BankDialog(Context context, List<BankModel> banks, BankClickListener bankClickListener) {
        this.context = context;
        this.bankClickListener = bankClickListener;
        this.banks = banks;
        // banks must not be null, since size() is called on it outside any try.
        bankNames=new String[banks.size()];
        for (int i = 0; i <banks.size() ; i++) {
           bankNames[i]=banks.get(i).bankName;
        }
    }

    public void showDialog() {
        try {
            View bankView = LayoutInflater.from(context).inflate(R.layout.dialog_bank, null);
            bankWheelView=(WheelView)bankView.findViewById(R.id.bank_wheelview);
            bankWheelView.setVisibleItems(7);
            bankWheelView.setViewAdapter(new ArrayWheelAdapter<>(context, bankNames));
            bankWheelView.addChangingListener(this);
            bankWheelView.setCurrentItem(0);
            // An empty banks list makes this index throw; the catch prints the trace and no dialog
            // appears.
            bankname = bankNames[0];
            SAlertDialog bankDialog = new SAlertDialog(context,R.style.AlertDialogCustom);
            bankDialog.setView(bankView);
            bankDialog.setLp(new ViewGroup.LayoutParams(Comm.pWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            bankDialog.setYes(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                      // The name comes from the tracked field, but the id is looked up in banks at
                      // the wheel's current index.
                      bankClickListener.onBack(bankname,banks.get(bankWheelView.getCurrentItem()).id);
                }
            });

            bankDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        try {
            if (wheel == bankWheelView) {
                // bankNames and the wheel adapter share the same array, so the current index
                // always has a matching name.
                bankname = bankNames[bankWheelView.getCurrentItem()];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
