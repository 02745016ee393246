/*
 * Staff form that reuses the parent's click routing and validators. It adds a staff-name field and
 * calls the three-argument onLogin.
 */
package com.telderix.qmsales.activity.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telderix.elife.android.R;
import com.telderix.qmsales.interfaces.ILogin;

/**
 * 店员登录页：店主账号、店员名和密码
 */
public class EmpLoginFragment extends UserLoginFragment {
    private EditText empNameEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited userNameEt and passwordEt are filled from this layout so the parent's
        // checks work on them. Only the login button gets a listener here.
        View view = inflater.inflate(R.layout.fragment_emplogin, container, false);
        userNameEt = (EditText) view.findViewById(R.id.et_empLogin_userName);
        empNameEt = (EditText) view.findViewById(R.id.et_empLogin_empName);
        passwordEt = (EditText) view.findViewById(R.id.et_empLogin_password);
        view.findViewById(R.id.btn_empLogin_loginbtn).setOnClickListener(this);
        return view;
    }

    @Override
    protected void login() {
        // The && chain stops at the first failed field, so only that field shows an error and
        // takes focus. The password is passed untrimmed, unlike the two names.
        if (isFilled(userNameEt, R.string.userNameFormatError) && isFilled(empNameEt, R.string.empNameFormatError)
                && isPassword(passwordEt)) {
            ((ILogin) getActivity()).onLogin(userNameEt.getText().toString().trim(),
                    empNameEt.getText().toString().trim(), passwordEt.getText().toString());
        }
    }
}
