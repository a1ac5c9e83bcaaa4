/*
 * Scans external storage on a background thread for files whose paths end with one of a fixed set
 * of suffixes and shows them as a selectable list. onCreateView builds the views through initView,
 * then starts a thread that fills the shared list through the recursive searchMp3Infos, copies it
 * into localDocuList and posts an empty message. The Handler then turns those paths into DocuItem
 * rows, re-marks earlier selections, refreshes the adapter and toggles the empty-state text. Each
 * selection change is pushed to the host activity, which is cast to FilePickeMainActivity.
 */
package com.vincent.filepicker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vincent.filepicker.DividerListItemDecoration;
import com.vincent.filepicker.DocuItem;
import com.vincent.filepicker.FilePickeMainActivity;
import com.vincent.filepicker.R;
import com.vincent.filepicker.Util;
import com.vincent.filepicker.adapter.NormalFilePickAdapter;
import com.vincent.filepicker.adapter.OnSelectStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Show the document files found on external storage.
 */
public class NormalFilePickFragment extends Fragment {

    public static final int DEFAULT_MAX_NUMBER = 9;
    public static final String SUFFIX = "Suffix";
    private NormalFilePickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;

    private int mCurrentNumber = 0;
    private int mMaxNumber; // the max number of files that can be selected
    private String[] mSuffix;

    /**
     * Selected paths outlive a rescan, because the Handler re-marks matching rows from this list
     * after rebuilding docuList.
     */
    private ArrayList<String> mSelectedList = new ArrayList<>();

    //获取本地数据
    private List<String> list = new ArrayList<String>();
    /**
     * Copy of list taken inside the synchronized block, so the Handler reads a stable list. It
     * stays null until the first scan finishes, and handleMessage does nothing before then.
     */
    private List<String> localDocuList;

    private List<DocuItem> docuList = new ArrayList<DocuItem>();
    private Handler myHandle = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (localDocuList!=null){
                mProgressBar.setVisibility(View.GONE);
                docuList.clear();
                for (int i = 0; i < localDocuList.size(); i++) {
                    String path = localDocuList.get(i);
                    DocuItem docuItem = new DocuItem();
                    docuItem.setName(Util.extractFileNameWithSuffix(path));
                    docuItem.setSelect(false);
                    docuItem.setPath(path);
                    docuList.add(docuItem);
                }

                // Every row whose path equals a stored selection is marked, so a duplicate path
                // yields several selected rows.
                for (String file : mSelectedList) {
                    for (DocuItem item : docuList) {
                        if (item.getPath().equals(file)) {
                            item.setSelect(true);
                        }
                    }
                }

                mAdapter.refresh(docuList);
                // An empty scan result shows docu_pc_tv in place of the list.
                if (docuList.size() > 0) {
                    docu_pc_tv.setVisibility(View.GONE);
                } else {
                    docu_pc_tv.setVisibility(View.VISIBLE);
                }

            }
        }
    };
    private TextView docu_pc_tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vw_activity_file_pick, null);
        // Set before initView, because the adapter is constructed with this limit.
        mMaxNumber = 1;
        // Matching is plain endsWith, so "report.docx" matches "docx" but not "doc". A name like
        // "footxt" with no dot also matches "txt", and only ".pptx" requires the dot.
        mSuffix= new String[]{"xlsx", "xls", "doc", "docx", "ppt", ".pptx","pdf","txt"};
        initView(view);
        // A new view scans anew: the rows of an earlier scan go.
        docuList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When storage is not mounted, no message is sent and the progress bar stays
                // visible.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    File file = new File(Environment.getExternalStorageDirectory().getPath());
                    // list must be cleared first because searchMp3Infos appends to it and returns
                    // it, so without the clear a second scan would repeat every path.
                    synchronized (list) {
                        list.clear();
                        localDocuList = new ArrayList<String>(searchMp3Infos(file,mSuffix));
                    }
                    myHandle.sendEmptyMessage(0);
                }

            }
        }).start();

        return view;
    }


    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_file_pick);
        docu_pc_tv= (TextView) view.findViewById(R.id.docu_pc_tv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerListItemDecoration(getActivity(), 1, R.drawable.vw_divider_rv_file));
        mAdapter = new NormalFilePickAdapter(getActivity(), mMaxNumber);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnSelectStateListener(new OnSelectStateListener<DocuItem>() {
            @Override
            public void OnSelectStateChanged(boolean state, DocuItem file) {
                if (state) {
                    mSelectedList.add(file.getPath());
                    mCurrentNumber++;
                } else {
                    // remove(Object) drops only the first equal path string.
                    mSelectedList.remove(file.getPath());
                    mCurrentNumber--;
                }

                ((FilePickeMainActivity) getActivity()).filePathResult(mSelectedList);
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_file_pick);
    }

    /**
     * mAdapter exists only after initView has run, so this must follow onCreateView.
     */
    public void setCurrentNumber(int number) {
        mAdapter.setCurrentNumber(number);
    }


    /**
     * 递归查找以指定后缀结尾的文件路径列表
     *
     * @param file 起始文件或目录
     * @param ext  文件后缀
     */
    public List<String> searchMp3Infos(File file, String[] ext) {
        // A null file returns the accumulated list unchanged. A file is added once, at its first
        // matching suffix, and directories are walked depth-first. Unreadable directories, where
        // listFiles returns null, are skipped silently.
        if (file != null) {
            if (!file.isDirectory()) {// 为文件时
                String filename = file.getAbsolutePath();
                for (int i = 0; i < ext.length; i++) {
                    if (filename.endsWith(ext[i])) {// 只有以指定后缀结尾的文件,才符合要求
                        list.add(filename);
                        break;
                    }
                }

            } else {// 为目录时
                File[] listFile = file.listFiles();
                if (listFile != null) {
                    for (int i = 0; i < listFile.length; i++) {
                        searchMp3Infos(listFile[i], ext);// 递归，继续查询
                    }
                }
            }
        }
        return list;
    }
}
