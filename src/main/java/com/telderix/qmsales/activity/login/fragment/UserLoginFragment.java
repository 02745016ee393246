/*
 * Routes clicks to registration, to the host's upgrade handler, or to login. login checks fields
 * through isFilled and isPassword, both built on refuseIf, and hands the values to the host
 * activity. The host is cast to ILogin, so a host that does not implement it throws a
 * ClassCastException on click. Subclasses swap the layout in onCreateView and override login.
 */
package com.telderix.qmsales.activity.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.RegisterActivity;
import com.telderix.qmsales.interfaces.ILogin;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.utils.StyleUtils;

/**
 * 店主登录页：检查输入后交给LoginActivity登录
 */
public class UserLoginFragment extends Fragment implements View.OnClickListener {
    /**
     * Protected so subclasses can bind these to their own layouts.
     */
    protected EditText userNameEt;
    protected EditText passwordEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userlogin, container, false);
        userNameEt = (EditText) view.findViewById(R.id.et_userLogin_userName);
        passwordEt = (EditText) view.findViewById(R.id.et_userLogin_password);
        view.findViewById(R.id.btn_userLogin_loginbtn).setOnClickListener(this);
        view.findViewById(R.id.tv_userLogin_register).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Registration stays open even when a forced upgrade blocks login.
        if (v.getId() == R.id.tv_userLogin_register) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
        } else if ("true".equals(ConstantsUtil.getAppValue("isMustUpgrade"))) {
            // 强制升级时不允许登录
            ((ILogin) getActivity()).onHanleUpgrade();
        } else {
            // The upgrade check uses the exact string "true"; any other value, null included, lets
            // login go on.
            login();
        }
    }

    protected void login() {
        // The user name is trimmed, and the password is sent as typed.
        if (isFilled(userNameEt, R.string.userNameFormatError) && isPassword(passwordEt)) {
            ((ILogin) getActivity()).onLogin(userNameEt.getText().toString().trim(), passwordEt.getText().toString());
        }
    }

    protected boolean isFilled(EditText editText, int errorRes) {
        // Input made only of whitespace counts as empty.
        return refuseIf(StringUtil.isEmpty(editText.getText().toString().trim()), editText, errorRes);
    }

    /** 密码非空，且与注册时的规则相同：8位以上字母和数字的组合 */
    protected boolean isPassword(EditText editText) {
        String password = editText.getText().toString();
        // An empty password gets passwordErrorMsg. Only a non-empty one goes on to the format
        // check. For example, "abc123" has a length of 6 and gets passwordFormatError, whatever
        // isDigitAndLetter returns.
        return isFilled(editText, R.string.passwordErrorMsg)
                && refuseIf(!CommonUtil.isDigitAndLetter(password) || password.length() < 8, editText, R.string.passwordFormatError);
    }

    private boolean refuseIf(boolean wrong, EditText editText, int errorRes) {
        // On a bad value, the field shows the styled error and takes focus. The method returns
        // true when the input is acceptable.
        if (wrong) {
            editText.setError(StyleUtils.setEtErrorStyle(getString(errorRes)));
            editText.requestFocus();
        }
        return !wrong;
    }
}
