package com.lorvenex.interfaces;

import com.lorvenex.model.RadioUpcomingModel;

import java.util.List;

public interface UpdatePlayListListener {
    /**
     * Delivers a new upcoming list; HomeFragment passes it on to its pager adapter.
     */
    void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList);
}
