package com.torletor.videodownloader.alldownloader;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torletor.videodownloader.alldownloader.Activity.PrivateVideoActivity;

/**
 * The vault's PIN screen: tag 0 "forgot PIN", tag 1 back, tag 2 Next.
 * Next with no saved PIN saves the chosen PIN ("myPIN"), and on first use the recovery email
 * ("FName"); with a saved PIN it checks the PIN. Either way the list (or emptyView) opens.
 * Forgot asks for the recovery email; when it matches the saved one, the saved PIN is cleared so
 * the user chooses a new one.
 */
public final class ActivityClickListener2 implements View.OnClickListener {
    public final PrivateVideoActivity owner;
    public final int tag;

    public ActivityClickListener2(PrivateVideoActivity owner, int tag) {
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onClick(View view) {
        if (tag == 0) {
            askRecoveryEmail();
        } else if (tag == 1) {
            owner.onBackPressed();
        } else {
            next();
        }
    }

    private void next() {
        String pin = owner.pinEdit.getText().toString().trim();
        String email = owner.emailEdit.getText().toString().trim();
        String savedPin = owner.prefs.getString("myPIN");
        if (pin.isEmpty()) {
            toast(R.string.enter_pin);
            return;
        }
        if (savedPin.isEmpty()) {
            boolean firstUse = owner.prefs.getString("FName").isEmpty();
            if (firstUse && email.isEmpty()) {
                toast(R.string.enter_email);
                return;
            }
            owner.prefs.putString("myPIN", pin);
            if (firstUse) {
                owner.prefs.putString("FName", email);
            }
        } else if (!pin.equals(savedPin)) {
            toast(R.string.wrong_pin);
            return;
        }
        owner.pinLayout.setVisibility(View.GONE);
        boolean empty = owner.videoFiles.isEmpty();
        owner.mediaRecycler.setVisibility(empty ? View.GONE : View.VISIBLE);
        owner.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void askRecoveryEmail() {
        EditText input = new EditText(owner);
        input.setHint(R.string.email);
        new AlertDialog.Builder(owner)
                .setTitle(R.string.enter_recovery_email)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String saved = owner.prefs.getString("FName");
                    if (saved.isEmpty() || !saved.equals(input.getText().toString().trim())) {
                        toast(R.string.email_not_match);
                        return;
                    }
                    owner.prefs.putString("myPIN", "");
                    owner.pinText.setText(R.string.select_your_pin);
                    owner.pinEdit.setText("");
                    toast(R.string.choose_new_pin);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void toast(int resId) {
        Toast.makeText(owner, resId, Toast.LENGTH_SHORT).show();
    }
}
