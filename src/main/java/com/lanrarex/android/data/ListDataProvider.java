/*
 * Contract for loading list items a batch at a time, with reset to restart paging.
 */
package com.lanrarex.android.data;

import com.lanrarex.error.FoxflyException;

import java.util.List;

public interface ListDataProvider<T> {

    List<T> getNextBatch(int count, boolean next) throws FoxflyException;
    void reset();
}
