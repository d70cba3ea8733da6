/*
 * Shows the registration-code form and submits it. The register button and any editor action both
 * call submitCode, which trims the input, rejects an empty code with a toast and otherwise starts
 * DeviceRegisterTask. The task switches the form between its progress and content views through
 * setBusyState. On success it notifies the RegistrationListener that the container set.
 */
package com.branelor.modules.bonds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.branelor.BaseFragment;
import com.branelor.R;
import com.branelor.util.StringUtil;

public class DeviceRegisterFragment extends BaseFragment {

    EditText codeField;
    RegistrationListener listener;
    private View progressView;
    private View contentView;
    private Button registerButton;

    /**
     * Static entry point so DeviceRegisterTask can reach the private setBusy.
     */
    static void setBusyState(DeviceRegisterFragment fragment, boolean busy) {
        fragment.setBusy(busy);
    }

    final void submitCode() {
        // The input is trimmed, so a code made only of spaces counts as empty.
        String code = codeField.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
            showToast(a_(R.string.bonds_error_registration_code));
            return;
        }

        // This fragment is both the owner and the root of the task, so the task's errors are shown
        // through it.
        new DeviceRegisterTask(this, this).execute(code);

    }

    private void showToast(String msg) {
        Toast.makeText(n(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Busy disables the button and shows the progress view in place of the content. The views
     * exist only after a(LayoutInflater, ...) has run.
     */
    private void setBusy(boolean busy) {
        registerButton.setEnabled(!busy);
        progressView.setVisibility(busy ? View.VISIBLE : View.GONE);
        contentView.setVisibility(busy ? View.GONE : View.VISIBLE);

    }

    @Override
    public View a (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bonds_register_device, container, false);

        contentView = v.findViewById(R.id.content);
        progressView = v.findViewById(R.id.progress);


        codeField = v.findViewById(R.id.registration_code);
        registerButton = v.findViewById(R.id.register);
        codeField.setOnEditorActionListener(new RegisterEditorActionListener(this));
        registerButton.setOnClickListener(new RegisterClickListener(this));

        return v;

    }

    /**
     * Must be set before a registration succeeds, because DeviceRegisterTask calls
     * listener.onDeviceRegistered without a null check.
     */
    public void setListener(RegistrationListener listener) {
        this.listener = listener;
    }
}
