/*
 * Shows a scrolling list of posts of one kind, chosen by the type argument (TREND or NEW). Each
 * server response is copied into a list that the adapter shares, with a null slot inserted every
 * adPerPost items. For TREND, a progress dialog appears and an interstitial is loaded first. Posts
 * are fetched once that ad loads or fails, and the ad is shown after the posts arrive. The
 * "reload" intent extra and the NEW type fetch right away. A refresh event from the host activity
 * fetches again.
 */
package com.alretor.whatsagif.ui.fargments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.ViewPreloadSizeProvider;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.alretor.whatsagif.BaseActivity;
import com.alretor.whatsagif.MainActivity;
import com.alretor.whatsagif.R;
import com.alretor.whatsagif.adapters.RecyclerViewPreloader;
import com.alretor.whatsagif.adapters.SearchAdapter;
import com.alretor.whatsagif.api.ApiUtil;
import com.alretor.whatsagif.api.GsonHelper;
import com.alretor.whatsagif.api.RetrofitCallBack;
import com.alretor.whatsagif.api.responce.Post;
import com.alretor.whatsagif.facebook.FaceBookInfoManager;
import com.alretor.whatsagif.util.OnRefresh;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class GifFragment extends Fragment {
    /**
     * Bundle key under which getIns stores the type argument.
     */
    private static String TYPE = "type";
    public static final int TREND = 1;
    public static final int NEW = 2;

    /**
     * Stays 0 without arguments; getAll does nothing for any value other than TREND or NEW.
     */
    private int type = 0;
    private RecyclerView mRecyclerView;
    private SearchAdapter adapter;
    LinearLayout noData;
    /**
     * The same list instance is handed to SearchAdapter, so the code refills it in place with
     * clear and addAll instead of replacing it.
     */
    ArrayList<Post> mPostsList = new ArrayList<>();
    TextView noDataText;
    int adPerPost = 5;


    public GifFragment() {
    }

    /**
     * The type goes into the arguments so it is read again in onCreateView, including when the
     * framework recreates the fragment.
     */
    public static GifFragment getIns(int type) {
        GifFragment userGifFragment = new GifFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        userGifFragment.setArguments(args);
        return userGifFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Null unless LoadAd ran, that is, only for TREND without the "reload" extra; showAd checks
     * for this.
     */
    private InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.myRecycler);
        noData = (LinearLayout) root.findViewById(R.id.noData);
        noDataText = (TextView) root.findViewById(R.id.noDataText);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity must be a BaseActivity; the refresh hookup below also relies on this.
        adapter = new SearchAdapter(mPostsList, (BaseActivity) getActivity(), Glide.with(this));
        mRecyclerView.setAdapter(adapter);
        ViewPreloadSizeProvider<String> preloadSizeProvider = new ViewPreloadSizeProvider<String>();
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<>(
                Glide.with(this), adapter, preloadSizeProvider, 10);
        mRecyclerView.addOnScrollListener(preloader);
        if (getArguments() != null)
            type = getArguments().getInt(TYPE);
        // A reload skips the wait dialog and the interstitial and fetches straight away for either
        // type.
        if (getActivity().getIntent().hasExtra("reload")){
            getAll();
        }else if (type == TREND) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showPD(R.string.wait);
            }
            LoadAd();

        } else {
            getAll();
        }
        ((BaseActivity) getActivity()).setOnRefresh(new OnRefresh() {
            @Override
            public void onEvent(Object o) {
                getAll();
            }
        });
        return root;
    }

    private void getAll() {
        FaceBookInfoManager infoManager = new FaceBookInfoManager(getContext());
        if (type == TREND) {
            // Sends the user id from FaceBookInfoManager as a JSON map and handles the reply
            // asynchronously in the callback.
            ApiUtil.getServices(getActivity()).getall(GsonHelper.getJsonMap("id", infoManager.getUserId())).enqueue(new RetrofitCallBack<ArrayList<Post>>() {

                @Override
                public void onSuccess(Call<ArrayList<Post>> call, ArrayList<Post> response) {

                    if (!response.isEmpty()) {
                        // Insert a null placeholder every adPerPost items
                        for (int i = 0; i < response.size(); i++) {
                            if ((i + 1) % adPerPost == 0) response.add(i, null);
                        }

                        mPostsList.clear();
                        mPostsList.addAll(response);
                        adapter.notifyDataSetChanged();
                    } else {
                        noData.setVisibility(View.VISIBLE);
                    }
                    // isAdded guards against a reply that arrives after the fragment has left its
                    // activity.
                    if (isAdded() && getActivity() != null) {
                        ((BaseActivity) getActivity()).hidePD();
                    }
                    // The interstitial is shown only here, after the list is filled.
                    showAd();
                }

                @Override
                public void onUnauthorized(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {
                    // An unauthorized reply is handled exactly like a not-found reply.
                    onNotFound(call, response);
                }

                @Override
                public void onNotFound(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {
                    // Shows the empty state but leaves any earlier posts in the list.
                    noData.setVisibility(View.VISIBLE);
                    if (isAdded() && getActivity() != null) {
                        ((BaseActivity) getActivity()).hidePD();
                    }
                }
            });
        } else if (type == NEW) {
            ApiUtil.getServices(getActivity()).getNew(GsonHelper.getJsonMap("id", infoManager.getUserId())).enqueue(new RetrofitCallBack<ArrayList<Post>>() {

                // Unlike TREND, the NEW branch has no empty check and does not hide a progress
                // dialog, so an empty reply just clears the list.
                @Override
                public void onSuccess(Call<ArrayList<Post>> call, ArrayList<Post> response) {

                    // Insert a null placeholder every adPerPost items
                    for (int i = 0; i < response.size(); i++) {
                        if ((i + 1) % adPerPost == 0) response.add(i, null);
                    }

                    mPostsList.clear();
                    mPostsList.addAll(response);
                    adapter.notifyDataSetChanged();
                }

                // Error replies for NEW leave the list and the views unchanged.
                @Override
                public void onUnauthorized(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {

                }

                @Override
                public void onNotFound(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {

                }
            });
        }
    }

    /**
     * Both onAdLoaded and onAdFailedToLoad call getAll, so posts are fetched once whichever way
     * the ad request ends. The host must be a MainActivity for showCase.
     */
    private void LoadAd() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.wag_interstitial));
        final AdRequest adRequestInterstitial = new AdRequest.Builder().addTestDevice("1A68DBB7697D2AB79D6B010CDB4D5D7C").build();
        interstitialAd.loadAd(adRequestInterstitial);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("interstitialAd>>>>>>>", "onAdLoaded");
                getAll();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only calls showCase while the fragment is still attached.
                if (isAdded())
                    ((MainActivity) getActivity()).showCase();

            }

            @Override
            public void onAdOpened() {
                Log.e("interstitialAd>>>>>>>", "onAdOpened");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("interstitialAd>>>>>>>", "onAdFailedToLoad");
                getAll();
                // A failed ad still leads to showCase, so the user reaches the same next step as
                // after closing a shown ad.
                if (isAdded() && getActivity() != null)
                    ((MainActivity) getActivity()).showCase();
            }
        });
    }

    public void showAd() {
        // Stays true if reading the flag throws, such as when there is no activity, so ads remain
        // enabled by default.
        boolean showads = true;
        try {
            showads = ((BaseActivity) getActivity()).showAds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad appears only when LoadAd created it, it has finished loading and the activity
        // allows ads.
        if (interstitialAd != null && interstitialAd.isLoaded() && showads) {
            interstitialAd.show();
            Log.e("interstitialAd>>>>>>>", "showAd");
        }
    }


}
