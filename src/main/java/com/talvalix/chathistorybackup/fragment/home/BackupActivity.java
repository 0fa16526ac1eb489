package com.talvalix.chathistorybackup.fragment.home;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvalix.chathistorybackup.R;
import com.talvalix.chathistorybackup.ad.base.GgBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One BackupFragment per file type, for the chat app in the "source" extra ("wechat" or "qq"):
 * the phone's files with "mine" = "no", this phone's backups on the server with "mine" = "yes".
 */
public class BackupActivity extends GgBaseActivity {
    private static final String[] TYPES = {"image", "video", "audio", "document"};
    private static final String[] TITLES = {"图片", "视频", "音频", "文档"};
    private final List<BackupFragment> fragments = new ArrayList<>();
    private boolean selectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        String source = getIntent().getStringExtra("source");
        String mine = getIntent().getStringExtra("mine");

        TextView tvTitle = findViewById(R.id.tv_backup_title);
        tvTitle.setText(("yes".equals(mine) ? "我的" : "") + ("wechat".equals(source) ? "微信" : "QQ") + "备份");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());

        for (String type : TYPES) {
            fragments.add(BackupFragment.newInstance(source, type, mine));
        }
        ViewPager viewPager = findViewById(R.id.vp_backup);
        // Only the shown tab is resumed, and BackupFragment loads its list in onResume.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tab_backup);
        tabLayout.setupWithViewPager(viewPager);

        TextView tvSelectAll = findViewById(R.id.tv_select_all);
        tvSelectAll.setOnClickListener(v -> {
            selectAll = !selectAll;
            tvSelectAll.setText(selectAll ? "取消全选" : "全选");
            fragments.get(viewPager.getCurrentItem()).setSelectAll(selectAll);
        });
        // The tab shown next scans afresh with nothing selected, so select-all starts over.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectAll = false;
                tvSelectAll.setText("全选");
            }
        });
    }
}
