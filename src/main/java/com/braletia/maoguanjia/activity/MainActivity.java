/*
 * Hosts the app's four bottom tabs (home, help, service, person) as fragments in one container,
 * switching between them by hiding and showing rather than replacing. A tab click passes the login
 * check in tabClickListener, then changeSelect moves the highlight and changeFragment swaps the
 * visible fragment. currentId remembers the active tab, so clicking it again does nothing.
 * MainPresenter supplies the login state and the app controller used for updates and exit. A
 * logout event from EventBus returns to the home tab and clears its follow data, and a quick
 * double back press exits.
 */
package com.braletia.maoguanjia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braletia.maoguanjia.R;
import com.braletia.maoguanjia.fragment.HelpFragment;
import com.braletia.maoguanjia.fragment.HomePageFragment;
import com.braletia.maoguanjia.fragment.PersonFragment;
import com.braletia.maoguanjia.fragment.ServiceFragment;
import com.braletia.maoguanjia.iview.IMainView;
import com.braletia.maoguanjia.presenter.MainPresenter;
import com.braletia.maoguanjia.utils.Constants;
import com.braletia.maoguanjia.utils.Utils;
import com.app.ui.CustomToast;

import de.greenrobot.event.EventBus;

public class MainActivity extends FragmentActivity implements IMainView{
    private TextView tvMain;
    private TextView tvHelp;
    private TextView tvService;
    private TextView tvPerson;
    private MainPresenter presenter;
    /**
     * Each tab fragment is created on its first visit and kept afterwards; null means that tab was
     * never added.
     */
    private HomePageFragment homePageFragment;
    private HelpFragment helpFragment;
    private ServiceFragment serviceFragment;
    private PersonFragment personFragment;

    /**
     * Starts as the home tab, matching the fragment added and the tab selected in onCreate.
     */
    private int currentId = R.id.tv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The tabs are built anew, home first: fragments restored from saved state would have no
        // field here, so switching tabs could not hide them.
        super.onCreate(null);
        // Paired with the unregister in onDestroy, so the bus drops this activity when it is
        // destroyed.
        EventBus.getDefault().register(this);
        Utils.getScreenSize(this);
        presenter = new MainPresenter(this);
        presenter.setCurrentActivity(this);

        //开启更新
        presenter.getAppController().startUpdate();

        setContentView(R.layout.activity_main);
        tvMain = (TextView) findViewById(R.id.tv_main);
        tvMain.setSelected(true);

        tvHelp = (TextView) findViewById(R.id.tv_help);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvPerson = (TextView) findViewById(R.id.tv_person);
        homePageFragment = new HomePageFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_container, homePageFragment)
                .commit();

        tvMain.setOnClickListener(tabClickListener);
        tvHelp.setOnClickListener(tabClickListener);
        tvService.setOnClickListener(tabClickListener);
        tvPerson.setOnClickListener(tabClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers each posted Integer here on the main thread. On logout, performClick goes
     * through tabClickListener, which lets the home tab through without a login, so home is shown
     * before its page and follow data are reset.
     */
    public void onEventMainThread(Integer type) {
        if(type == Constants.LOGOUT){
            tvMain.performClick();
            homePageFragment.setCurrentItem(1);
            homePageFragment.clearFollowData();
        }
    }


    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a login only the home tab opens; any other tab starts the login screen and
            // leaves the selection unchanged.
            if(!presenter.isLogin() && v.getId() != R.id.tv_main){
                Intent intent = new Intent(MainActivity.this, LoginRegisterActivity.class);
                startActivity(intent);
            }else{
                if(v.getId() != currentId){
                    changeSelect(v.getId());
                    changeFragment(v.getId());
                    currentId = v.getId();
                }
            }

        }
    };

    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            // Example: a press at 10000 ms shows the hint and sets exitTime to 10000; a second
            // press at 11500 ms gives 1500, not over 2222, so the app exits. Since exitTime starts
            // at 0, the first press always shows the hint.
            if (System.currentTimeMillis() - exitTime > 2222) {
                CustomToast.Instance().showToastCustom(this, getString(R.string.press_again_to_exit_the_program), R.layout.toast_msg, R.id.txt_toast_message);
                exitTime = System.currentTimeMillis();
            } else {
                presenter.getAppController().exit();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * The parameter shadows the field, which still names the previous tab here and is updated by
     * the caller. Known fragments are all hidden, then the chosen one is shown or, on its first
     * visit, created and added, all in one transaction.
     */
    private void changeFragment(int currentId) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragments(transaction);
        if (currentId == R.id.tv_main) {
            if (homePageFragment == null) {
                homePageFragment = new HomePageFragment();
                transaction.add(R.id.main_container,
                        homePageFragment);
            } else {
                transaction.show(homePageFragment);
            }
        }else if(currentId == R.id.tv_help){
            if (helpFragment == null) {
                helpFragment = new HelpFragment();
                transaction.add(R.id.main_container,
                        helpFragment);
            } else {
                transaction.show(helpFragment);
            }
        }else if(currentId == R.id.tv_service){
            if (serviceFragment == null) {
                serviceFragment = new ServiceFragment();
                transaction.add(R.id.main_container,
                        serviceFragment);
            } else {
                transaction.show(serviceFragment);
            }
        }else if(currentId == R.id.tv_person){
            if (personFragment == null) {
                personFragment = new PersonFragment();
                transaction.add(R.id.main_container,
                        personFragment);
            } else {
                transaction.show(personFragment);
            }
        }


        // Unlike commit, this does not throw once the activity state has been saved, though the
        // change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    // 隐藏所有的Fragment
    private void hideFragments(FragmentTransaction transaction) {
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }
        if (helpFragment != null) {
            transaction.hide(helpFragment);
        }
        if (serviceFragment != null) {
            transaction.hide(serviceFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }

    }

    /**
     * Clears all four tabs before selecting one, so a known id leaves exactly one highlighted and
     * any other id leaves none.
     */
    private void changeSelect(int id){
        tvMain.setSelected(false);
        tvHelp.setSelected(false);
        tvService.setSelected(false);
        tvPerson.setSelected(false);

        switch (id){
            case R.id.tv_main :
                tvMain.setSelected(true);
                break;
            case R.id.tv_help :
                tvHelp.setSelected(true);
                break;
            case R.id.tv_service :
                tvService.setSelected(true);
                break;
            case R.id.tv_person :
                tvPerson.setSelected(true);
                break;
        }


    }



}
