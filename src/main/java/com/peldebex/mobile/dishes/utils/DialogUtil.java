/*
 * Shows modal messages in two ways. showMessageDialog builds a standard alert with a title
 * resource, a message and one close button. createAlertDialog shows a dialog with a custom layout,
 * a title, a message and two buttons, and returns it. With that dialog, dismissing after confirm
 * is the caller's job, while cancel always dismisses.
 */
package com.peldebex.mobile.dishes.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldebex.mobile.dishes.R;

public class DialogUtil {
    
    private static PopupWindow popupWindow;

    public static void showMessageDialog(Context context , int titleId , String message){
        new AlertDialog.Builder(context)
            .setTitle(titleId)
            .setMessage(message)
            .setPositiveButton(R.string.close,
            new DialogInterface.OnClickListener(){   
                // An AlertDialog button dismisses its dialog on its own, so the close button needs
                // no action here.
                @Override   
                public void onClick(DialogInterface dialog, int which) {   
                    
                }   
            }).show();   
    }
    
    //弹出提示框
    public static AlertDialog createAlertDialog(Context context , int iconid , int title,
            String info ,int text_btn_confirm , int text_btn_cancel , 
                final View.OnClickListener onConfirmBtnClicked , final View.OnClickListener onCancelBtnClicked){
        
        final AlertDialog dlg =   new AlertDialog.Builder(context).create();
        // Touches outside do not close the dialog. The back key still can, because cancelable is
        // left at its default.
        dlg.setCanceledOnTouchOutside(false);
        // show() must come before setContentView. AlertDialog installs its own layout when it is
        // first shown, which would replace a layout set earlier and leave the lookups below
        // without their views.
        dlg.show();   
        dlg.setContentView(R.layout.dialog_layout);
        TextView textview_title = (TextView) dlg.findViewById(R.id.dialog_title);
        TextView textview_message = (TextView) dlg.findViewById(R.id.dialog_message);
        Button button_confirm = (Button) dlg.findViewById(R.id.dialog_button_confirm);
        Button button_cancel = (Button) dlg.findViewById(R.id.dialog_buttom_cancel);
        View checkBox = dlg.findViewById(R.id.dialog_checkbox);
        checkBox.setVisibility(View.GONE);
        
        // The title and both button labels are string resource ids, while the message is plain
        // text.
        textview_title.setText(title);
        textview_message.setText(info);
        button_confirm.setText(text_btn_confirm);
        button_cancel.setText(text_btn_cancel);
        
        // The confirm listener is attached as given, so a confirm click does not dismiss the
        // dialog. The caller dismisses it through the returned dialog, and a null listener leaves
        // confirm doing nothing.
        button_confirm.setOnClickListener(onConfirmBtnClicked);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The cancel callback is optional and runs before the dialog is dismissed.
                // Dismissal happens whether or not a callback was passed.
                if(onCancelBtnClicked != null) onCancelBtnClicked.onClick(v);
                dlg.dismiss();
            }
        });
        
        return dlg;
    }
}
