/*
 * Reuses SearchAdapter unchanged, giving search history its own type with the same row layout.
 */
package llkj.washcar.adapter;

import android.content.Context;

import java.util.List;

/**
 * 历史搜索记录列表（行与搜索建议相同）
 */
public class SearchRecordAdapter extends SearchAdapter {

    public SearchRecordAdapter(List<String> list, Context context) {
        super(list, context);
    }
}
