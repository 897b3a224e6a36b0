/*
 * Shows the application's shared news list and refreshes it whenever the fragment resumes.
 * onAttach stores the application object, and onCreateView then uses it for both the list adapter
 * and the click handler, so attach must run first. The list reads its items from app.mNewsAdapter,
 * so the fragment holds no news data of its own. onResume asks the application for an update only
 * for a member with a positive Id, and keeps the top progress bar visible until the update
 * callback fires.
 */
package com.miralio.premiumtaxi.client;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.miralio.premiumtaxi.syncabdata.model.ClientNews;

public class NewsFragment extends Fragment {
    private MainApplication app;

    private ProgressBar progress_top;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        // Find the progress bar
        progress_top = (ProgressBar) view.findViewById(R.id.progress_top);

        // Set up the item-list
        ListView listView = (ListView) view.findViewById(R.id.item_list);
        listView.setAdapter(app.mNewsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Show the item detail dialog box
                ClientNews item = app.mNewsAdapter.getItem(position);
                // A null item is skipped, so a tap on such a position opens no alert.
                if (item != null) {
                    app.showAlert(getActivity(), item.Title, item.Description);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (MainApplication) context.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With a null member or an Id of 0 or less, no update is requested and the bar is hidden
        // at once, so it never stays spinning.
        if (app.member != null && app.member.Id > 0) {
            progress_top.setVisibility(View.VISIBLE);
            app.updateNews(new MainApplication.NewsUpdateCallback() {
                @Override
                public void onNewsUpdated() {
                    progress_top.setVisibility(View.GONE);
                }
            });
        } else {
            progress_top.setVisibility(View.GONE);
        }
    }
}
