/*
 * Builds one guide page whose number comes from the fragment arguments. Only page 5 shows a
 * button. That button starts HYActivity and finishes the hosting activity.
 */
package com.zalvonex.iting.huanying;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalvonex.iting.R;

/**
 * 管理引导页
 */
@SuppressLint("ValidFragment")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class huanyingFragment extends Fragment {
    private ImageView yindao;
    private Button btn;

    /**
     * Read from the arguments in onCreateView instead of being stored by the constructor, so a
     * recreated page still has it.
     */
    private int index;//引导页的序号

    /**
     * The system calls this empty constructor when it recreates the fragment, and the saved
     * arguments then supply the index.
     */
    public huanyingFragment() {
    }

    /**
     * index is the guide page number; it is kept in the arguments, so a page the system recreates
     * keeps it.
     */
    public huanyingFragment(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached to container by the fragment
        // manager.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.activity_yindao, container, false);
        index = getArguments().getInt("index");
        yindao = (ImageView) v.findViewById(R.id.yindaotu);
        btn = (Button) v.findViewById(R.id.start_yin);
        // Only index 5 changes the button, making it visible and giving it a click listener.
        switch (index) {
            case 5:
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing the host after starting HYActivity means back does not return
                        // to the guide pages.
                        Intent intent = new Intent(getActivity(),HYActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();

                    }
                });
                break;
            default:
                break;
        }

        return v;
    }
}
