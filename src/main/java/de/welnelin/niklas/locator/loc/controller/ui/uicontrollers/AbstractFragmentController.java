package de.welnelin.niklas.locator.loc.controller.ui.uicontrollers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import de.nr.android.app.locator.premium.R;
import de.welnelin.niklas.locator.loc.controller.ui.LocatorController;
import de.welnelin.niklas.locator.loc.controller.ui.uicontrollers.dialogs.ProgressController;
import de.welnelin.niklas.locator.loc.model.LinkedContacts;
import de.welnelin.niklas.locator.loc.model.holder.IDHolder;
import de.welnelin.niklas.locator.loc.model.interfaces.Identifiable;
import de.welnelin.niklas.locator.loc.model.interfaces.Imageable;
import de.welnelin.niklas.locator.loc.model.interfaces.RemoteInformationable;
import de.welnelin.niklas.locator.loc.model.interfaces.SendInformationable;
import de.welnelin.niklas.locator.loc.shared.LocalizedStrings;
import de.welnelin.niklas.locator.loc.util.AndroidUtils;
import de.welnelin.niklas.locator.loc.util.ReplacingListOrderedSet;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * Diese abstrakte Klasse modelliert einen Controller, bestehend aus View und Model.
 * <p>
 * Sie ist dazu geeignet als Superklasse von weiter abgeleiteten Controller zu dienen.
 * In der konkreten Implementation dient diese Klasse zur Steuerung von Views, Spinnern und deren Elementen.
 * <p>
 * Die Aufgabe der Klasse besteht darin, auf Nutzerinteraktionen zu reagieren und ggf. die im
 * Model (siehe: Model-View-Control-Architektur) notwendigen Schritte durchzuführen.
 */
public abstract class AbstractFragmentController extends DialogFragment implements Identifiable {

    private final IDHolder idHolder = new IDHolder();

    private LocatorController locatorController; // wird in onAttach gesetzt.

    private final int layoutID;

    private boolean globalLayoutListenerCalled;

    private boolean viewsInitialized; // Diese Variable gibt an, ob die View-Elemente schon initialisiert wurden.

    private boolean updateInProgress;

    private final ReplacingListOrderedSet<AbstractInnerFragmentController> innerFragments;

    private boolean startCalled;

    @Override
    public UUID getID() {
        return idHolder.getID();
    }

    public void setStartCalled(boolean startCalled) {
        this.startCalled = startCalled;
    }

    public synchronized boolean areViewsInitialized() {
        return viewsInitialized;
    }

    protected boolean isUpdateInProgress() {
        return updateInProgress;
    }

    public void setUpdateInProgress(boolean updateInProgress) {
        this.updateInProgress = updateInProgress;
    }

    public LocatorController getLocatorController() {
        return locatorController;
    }

    public void setLocatorController(LocatorController locatorController) {
        this.locatorController = locatorController;
    }

    /**
     * Erzeugt einen AbstractFragmentController.
     *
     * @param pLayoutID Layout-ID
     */
    protected AbstractFragmentController(int pLayoutID) {
        this.layoutID = pLayoutID;
        this.innerFragments = new ReplacingListOrderedSet<>();
        this.setShowsDialog(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.locatorController = (LocatorController) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(this.layoutID, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (startCalled) {
            /*
            Die Views werden nur einmal initialisiert, nachdem startCalled gesetzt wurde.
             */
            startCalled = false;
            initializeViews();
            viewsInitialized = true;
            requestDataFromModel();
        }
    }

    /**
     * Initialisiert die Views, z.B. durch Zuweisen von OnClickListenern. Wird nur beim ersten onStart nach setStartCalled(true) aufgerufen.
     * <p>
     * In dieser Methode sollen nicht die Daten vom Modell ausgelesen werden.
     */
    protected void initializeViews() {
        performInitializeViews();
    }

    /**
     * Wird von {@link #initializeViews()} aufgerufen und soll für die eigene Implementierung verwendet werden.
     */
    public void performInitializeViews() {
    }

    /**
     * Fügt ein Element in ein FrameLayout ein.
     *
     * @param containerFrameID Ist die ID des FrameLayouts, in das das Element eingefügt werden soll.
     * @param innerFragment    Das einzufügende Element
     */
    protected void addInnerFragment(Integer containerFrameID, AbstractInnerFragmentController innerFragment) {
        addInnerFragment(containerFrameID, innerFragment, false);
    }

    /**
     * Fügt ein Element in ein FrameLayout ein.
     *
     * @param containerFrameID    Ist die ID des FrameLayouts, in das das Element eingefügt werden soll.
     * @param innerFragment       Das einzufügende Element
     * @param replaceExistingOnes Sollen vorherig eingefügte Elemente entfernt (true) oder erhalten (false) werden
     */
    protected void addInnerFragment(Integer containerFrameID, AbstractInnerFragmentController innerFragment, boolean replaceExistingOnes) {
        innerFragment.setStartCalled(true);
        addFragmentToContainerFrame(containerFrameID, innerFragment, replaceExistingOnes);
        if (replaceExistingOnes) {
            innerFragments.clear();
        }
        innerFragments.add(innerFragment);
    }

    protected void addFragmentToContainerFrame(int respectiveContainerFrameID, Fragment fragment) {
        addFragmentToContainerFrame(respectiveContainerFrameID, fragment, false);
    }

    protected void addFragmentToContainerFrame(int respectiveContainerFrameID, Fragment fragment, boolean replaceExistingOnes) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (replaceExistingOnes) {
            fragmentTransaction.replace(respectiveContainerFrameID, fragment);
        } else {
            fragmentTransaction.add(respectiveContainerFrameID, fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Fordert die Daten vom Model an, die für die Darstellung gebraucht werden.
     **/
    public void requestDataFromModel() {
        updateInProgress = true;
        setUpSelectActiveGroup();
        performRequestDataFromModel();
        for (AbstractInnerFragmentController fragment : innerFragments) {
            if (fragment.areViewsInitialized()) {
                fragment.requestDataFromModel();
            }
        }
        updateInProgress = false;
    }

    protected void setUpSelectActiveGroup() {
        this.getLocatorController().requestSelectActiveGroup();
    }

    /**
     * Wird von {@link #requestDataFromModel()} aufgerufen und soll für die eigene Implementierung verwendet werden.
     */
    public void performRequestDataFromModel() {
    }

    /**
     * Überträgt noch ausstehende Änderungen der Views, auch die der inneren Fragmente, ins Model.
     */
    public void refreshModelWithRemainingDataChanges() {
        updateInProgress = true;
        for (AbstractInnerFragmentController fragment : innerFragments) {
            if (fragment.areViewsInitialized()) {
                fragment.refreshModelWithRemainingDataChanges();
            }
        }
        performRefreshModelWithRemainingDataChanges();
        updateInProgress = false;
    }

    /**
     * Wird von {@link #refreshModelWithRemainingDataChanges()} aufgerufen und soll für die eigene Implementierung verwendet werden.
     */
    public void performRefreshModelWithRemainingDataChanges() {
    }

    /**
     * Informiert das Model über eventuelle Aenderungen und fordert neue Daten an.
     */
    public synchronized void updateData() {
        if (!updateInProgress) {
            refreshModelWithRemainingDataChanges();
            requestDataFromModel();
        }
    }

    @Override
    public void onDetach() {
        globalLayoutListenerCalled = false;
        try {
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);
        } catch (NoSuchFieldException ex) {
            Log.e(getClass().getName(), "Fehler beim Setzen von mChildFragmentManager auf null", ex);
        } catch (IllegalAccessException ex) {
            Log.e(getClass().getName(), "Fehler beim Setzen von mChildFragmentManager auf null", ex);
        }
        super.onDetach();
    }

    /*
       #############################################################################################################
       Android-Listener Wrapper für die Klasse.
       #############################################################################################################

     */

    protected void setListenerForUpdateData(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateData();
                return true;
            }
        });
    }

    protected void setListenerForUpdateData(final Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                updateData();
            }
        });
    }

    protected void setListenerForUpdateData(CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                updateData();
            }
        });
    }

    protected void setListenerForUpdateData(Switch aSwitch) {
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton aSwitch, boolean isChecked) {
                updateData();
            }
        });
    }

    protected void setThumbnailOnClickListener(final ImageButton thumbnail, final Imageable imageable) {
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHighResolutionPhoto(imageable);
            }
        });
    }

    protected void showHighResolutionPhoto(Imageable imageable) {
        if (imageable.getImageHighResolutionUri() == null) {
            AndroidUtils.showLocatorToast(getLocatorController(), LocalizedStrings.getLocalizedString(R.string.AbstractFragmentController_3), Toast.LENGTH_SHORT);
        } else {
            getLocatorController().showProgress(LocalizedStrings.getLocalizedString(R.string.AbstractFragmentController_4), ProgressController.ProgressActionToPerform.SHOW_HIGHRESOLUTIONPHOTO, imageable);
        }
    }

    protected void setThumbnailOnLongClickListener(final ImageButton thumbnail, final Imageable imageable) {
        thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AbstractFragmentController.this.getLocatorController().showImageActionChooser(imageable);
                return true;
            }
        });
    }

    protected void setShowSendStatusOnClickListener(Button showSendStatus, final SendInformationable sendInformationable) {
        showSendStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFragmentController.this.getLocatorController().showSendStatus(sendInformationable.getLastRemoteSendPackages());
            }
        });
    }

    protected void addViewOnGlobalLayoutListener() {
        getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!globalLayoutListenerCalled) {
                    updateData();
                }
                globalLayoutListenerCalled = true;
            }
        });
    }

    /**
     * Scrollt verzögert bis zum unteren Rand des angegebenen Views.
     *
     * @param scrollView Ist das zu scrollende ScrollView.
     * @param viewToScrollTo Ist das View, zu dem hinaus gescrollt werden soll.
     */
    protected void scrollToView(final ScrollView scrollView, final View viewToScrollTo) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                scrollView.smoothScrollTo(0, viewToScrollTo.getBottom());
            }
        };
        scrollView.postDelayed(runnable, 500);
    }

    /**
     * Setzt die Höhe des ListViews auf die Summe der Höhen seiner Einträge.
     *
     * @param listView listView.
     */
    protected void updateListViewHeightBasedOnDataItemsHeights(ListView listView) {
        int height = 0;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
            height += AndroidUtils.convertDPsToPixels(getLocatorController().getResources(), 3);
        }
        setAbstractListViewHeight(listView, height);
    }

    protected static void setAbstractListViewHeight(AbsListView abstractListView, int height) {
        ViewGroup.LayoutParams abstractListViewLayoutParams = abstractListView.getLayoutParams();
        abstractListViewLayoutParams.height = height;
        abstractListView.setLayoutParams(abstractListViewLayoutParams);
        abstractListView.requestLayout();
    }

    protected static void setViewExpandedDependOnExpanded(boolean expanded, View viewToSetVisibilityOn) {
        if (expanded) {
            viewToSetVisibilityOn.setVisibility(View.VISIBLE);
        } else {
            viewToSetVisibilityOn.setVisibility(View.GONE);
        }
    }

    protected static void setSendEnabledStateDependOnLinkedContacts(LinkedContacts linkedContacts, Button send) {
        if (linkedContacts.getConnectionDatas().isEmpty()) {
            send.setEnabled(false);
        } else {
            send.setEnabled(true);
        }
    }

    protected static void setSendStatusVisibility(SendInformationable sendInformationable, Button showSendStatus) {
        if (sendInformationable.getLastRemoteSendPackages().isEmpty()) {
            showSendStatus.setVisibility(View.GONE);
        } else {
            showSendStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zeigt bei entfernten Entities den standardRemoteInformationFrame statt der Subcaption an, sonst umgekehrt.
     *
     * @param remoteInformationable             Remote-Information, die ausgelesen wird.
     * @param subcaption                        Subcaption, deren Sichtbarkeit gesetzt wird.
     * @param standardRemoteInformationFrame    Frame, dessen Sichtbarkeit gesetzt wird.
     */
    protected void setStandardRemoteInformationVisibility(RemoteInformationable remoteInformationable, TextView subcaption, FrameLayout standardRemoteInformationFrame) {
        if (remoteInformationable.isRemote(this.getLocatorController().getModel().getOwnConnectionData())) {
            subcaption.setVisibility(View.GONE);
            standardRemoteInformationFrame.setVisibility(View.VISIBLE);
        } else {
            subcaption.setVisibility(View.VISIBLE);
            standardRemoteInformationFrame.setVisibility(View.GONE);
        }
    }
}
