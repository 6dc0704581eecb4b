/*
 * Lets the user edit one address and hands it back to the calling activity as a result. The field
 * starts with the current user's stored address. Pressing the button returns whatever text is in
 * the field under the "address" extra with RESULT_OK, then closes the screen.
 */
package com.peldebex.mobile.dishes.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldebex.mobile.dishes.AppContext;
import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.contants.Constants;
import com.peldebex.mobile.dishes.widget.UIToolBar;

public class AddressActivity extends BaseActivity implements View.OnClickListener,Constants {
	private EditText addressEdt;
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_layout);
		initView();
	}

	private void initView() {
		UIToolBar toolBar = (UIToolBar) findViewById(R.id.toolbar);
		toolBar.setTitle("填写上门服务地址");
		addressEdt = (EditText)findViewById(R.id.address_editText);
		// A null or empty stored address is shown as an empty field rather than a null value.
		addressEdt.setText(TextUtils.isEmpty(AppContext.getInstance().getCurrentUser().getAddress())?"":AppContext.getInstance().getCurrentUser().getAddress());
		btn = (Button)findViewById(R.id.address_btn);
		btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
			// The clicked view and the text are not checked, so an empty field still returns a
			// result, holding an empty string.
			Intent intent = new Intent();
			intent.putExtra("address", addressEdt.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
	}

}
