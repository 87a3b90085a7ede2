/*
 * Collects the user's own phone number. When data is requested, it first tries to read the
 * device's number. If that succeeds and Google Play services are available, it starts progress to
 * initialize without verification. Otherwise it animates the entertainment image and shows the
 * manual-verification area only if both a number to verify and a valid code have been set. The
 * accept button validates and normalizes the typed number and starts progress to verify it. Manual
 * verification compares the typed code with validVerificationCode and allows three failures before
 * refusing. A match stores the number in the model and continues initialization. Both setters
 * reset the failure counter.
 */
package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.AbstractDialogController;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.AndroidUtils;
import de.welnelin.niklas.locator.loc.util.PhoneNumberUtils;
import de.welnelin.niklas.locator.loc.util.StringUtils;

/**
 * This dialog shows the text input mask for the user to enter his/her phone number and to verify it manually
 * with a verification code.
 */
public final class OwnPhoneNumberInputController extends AbstractDialogController {

    private ScrollView scrollView;

    private ImageView locatorEntertainmentImage;

    private EditText ownPhoneNumber;
    private Button accept;
    private LinearLayout verifyManuallyLayout;
    private EditText verificationCode;
    private Button verifyManually;

    /**
     * Manual verification saves this number into the model, not the text in the number field.
     * Together with validVerificationCode it decides whether the manual layout is shown.
     */
    private String ownPhoneNumberToVerify;

    public void setOwnPhoneNumberToVerify(String ownPhoneNumberToVerify) {
        this.ownPhoneNumberToVerify = ownPhoneNumberToVerify;
        // New phone number to verify - reset the counter of times verification failed
        timesManualVerificationFailed = 0;
    }

    private String validVerificationCode;

    public void setValidVerificationCode(String validVerificationCode) {
        this.validVerificationCode = validVerificationCode;
        // New phone number to verify - reset the counter of times verification failed
        timesManualVerificationFailed = 0;
    }

    public OwnPhoneNumberInputController() {
        super(R.layout.ownphonenumberinput_view, LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_0));
    }

    @Override
    public void performInitializeViews() {
        // Initialize things
        TextView ownPhoneNumberCaption = (TextView) getView().findViewById(R.id.ownphonenumberinput_ownPhoneNumber_caption);
        // Html.fromHtml renders the markup in the localized caption string instead of showing it
        // as raw text.
        ownPhoneNumberCaption.setText(Html.fromHtml(LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_1)));
        scrollView = (ScrollView) getView().findViewById(R.id.ownphonenumberinput_scrollView);
        locatorEntertainmentImage = (ImageView) getView().findViewById(R.id.ownphonenumberinput_locatorEntertainmentImage);
        ownPhoneNumber = (EditText) getView().findViewById(R.id.ownphonenumberinput_ownPhoneNumber);
        accept = (Button) getView().findViewById(R.id.ownphonenumberinput_accept);
        verifyManuallyLayout = (LinearLayout) getView().findViewById(R.id.ownphonenumberinput_verifyManuallyLayout);
        verificationCode = (EditText) getView().findViewById(R.id.ownphonenumberinput_verificationCode);
        verifyManually = (Button) getView().findViewById(R.id.ownphonenumberinput_verifyManually);

        // Really init things
        setDialogFullscreen();

        setAcceptOnClickListener();
        setVerifyManuallyOnClickListener();

        // Replace the entered text with its normalized form whenever it is a valid phone number
        ownPhoneNumber.addTextChangedListener(new TextWatcher() {
            // afterTextChanged edits the Editable it receives, which fires the watcher again.
            // While this flag is true, those nested calls return without doing anything.
            private boolean editing;

            /* Needed to avoid recursive invocation */

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
                if (!editing) {
                    editing = true;

                    // Only text that is already a valid number is replaced with its normalized
                    // form. Partial or invalid input stays exactly as typed, so the user can keep
                    // entering digits.
                    final String ownPhoneNumberNormalized =
                            PhoneNumberUtils.checkPhoneNumberValidAndNormalize(ownPhoneNumber.getText().toString());
                    if (ownPhoneNumberNormalized != null) {
                        // Both clear and append trigger nested change events, and the editing flag
                        // skips each of them.
                        editable.clear();
                        editable.append(ownPhoneNumberNormalized);
                    }

                    editing = false;
                }
            }
        });
    }

    private void setAcceptOnClickListener() {
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String ownPhoneNumberNormalized =
                        PhoneNumberUtils.checkPhoneNumberValidAndNormalize(ownPhoneNumber.getText().toString());

                // A null result means the number is invalid. A toast is shown and the dialog stays
                // open for another try.
                if (ownPhoneNumberNormalized == null) {
                    AndroidUtils.showLocatorToast(getLocatorController(), LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_2), Toast.LENGTH_LONG);
                    return;
                }

                // The normalized number is both formatted into the progress message and passed as
                // the argument of the VERIFY action.
                getLocatorController().showProgress(String.format(LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_3), ownPhoneNumberNormalized), ProgressController.ProgressActionToPerform.VERIFY_THAT_OWNPHONENUMBER_IS_CORRECT, ownPhoneNumberNormalized);
            }
        });
    }

    /**
     * Counts wrong manual codes. Only setOwnPhoneNumberToVerify and setValidVerificationCode reset
     * it to 0.
     */
    private int timesManualVerificationFailed;

    private void setVerifyManuallyOnClickListener() {
        verifyManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: after three wrong codes the counter is 3, so a fourth press only shows
                // the refusal toast, even if the correct code is typed.
                if (timesManualVerificationFailed >= 3) {
                    AndroidUtils.showLocatorToast(getLocatorController(), LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_6), Toast.LENGTH_LONG);
                } else if (!(StringUtils.convertNullableToEmpty(verificationCode.getText().toString())).isEmpty() && verificationCode.getText().toString().equals(validVerificationCode)) {

                    // Reached only when the typed code is non-empty and equals
                    // validVerificationCode; empty input falls through to the failure branch.
                    getLocatorController().getModel().getOwnConnectionData().setPhoneNumber(ownPhoneNumberToVerify);
                    AndroidUtils.showLocatorToast(getLocatorController(), LocalizedStrings.getLocalizedString(R.string.ProgressController_2), Toast.LENGTH_LONG);
                    getLocatorController().initializeRemainingAfterPhoneNumberVerified();

                } else {
                    // Only a mismatch increments the counter; the refusal branch above does not.
                    timesManualVerificationFailed++;

                    AndroidUtils.showLocatorToast(getLocatorController(), LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_5), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    protected void setUpSelectActiveGroup() {
        // Not needed
    }

    @Override
    public void performRequestDataFromModel() {
        // Try to determine phone number of device automatically
        final String phoneNumberOfDeviceNormalized = getLocatorController().getPersistenceController().getOwnPhoneNumberUtils().determinePhoneNumberOfDeviceNormalized();
        // Both a device number and available Play services are required. Failing either one leads
        // to the manual input path.
        if (phoneNumberOfDeviceNormalized != null && getLocatorController().performCheckGooglePlayServicesAvailable()) {
            // We have phone number of device! So continue initialization...
            getLocatorController().showProgress(LocalizedStrings.getLocalizedString(R.string.OwnPhoneNumberInputController_4), ProgressController.ProgressActionToPerform.INITIALIZE_WITHOUT_VERIFY, phoneNumberOfDeviceNormalized);
        } else {
            // The app could not determine phone number of device or google play services not quite ready
            animateLocatorEntertainmentImage();
            setVerifyManuallyLayoutVisibleIfNecessary();
        }
    }

    private void animateLocatorEntertainmentImage() {
        // Load the animation and start it
        Animation locatorEntertainmentImageAnimation = AnimationUtils.loadAnimation(getLocatorController(), R.anim.locatorentertainmentimage_animation);
        locatorEntertainmentImage.startAnimation(locatorEntertainmentImageAnimation);
    }

    private void setVerifyManuallyLayoutVisibleIfNecessary() {
        // Both values must be set before manual verification can succeed, so the layout is hidden
        // until then. When it is shown, the scroll view moves to the accept button.
        if (ownPhoneNumberToVerify != null && validVerificationCode != null) {
            verifyManuallyLayout.setVisibility(View.VISIBLE);

            scrollToView(scrollView, accept);
        } else {
            verifyManuallyLayout.setVisibility(View.GONE);
        }
    }
}
