/*
 * Pages through one user's messages by keeping a message ID from the edge of the last batch and
 * passing it back to the service provider on the next call.
 */
package com.lanrarex.android.data;

import com.lanrarex.android.Application;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.MessageInfo;

import java.util.List;

public class MessagesProvider implements ListDataProvider<MessageInfo>{

    private int messageId;
    private int userId;

    public MessagesProvider(int userId){
        this.userId = userId;
        reset();
    }

    @Override
    public List<MessageInfo> getNextBatch(int count, boolean next) throws FoxflyException {
        List<MessageInfo> messages = Application.getServiceProvider().getMessages(userId, messageId, count, next);
        int currentSize = messages.size();
        // An empty batch leaves the cursor unchanged. With next the first item's ID is kept,
        // otherwise the last one's: for IDs 30, 29, 28, next keeps 30 and not next keeps 28.
        if (currentSize > 0) {
            if(next){
                messageId = messages.get(0).getMessageId();
            }else {
                messageId = messages.get(currentSize - 1).getMessageId();
            }
        }
        return messages;
    }

    @Override
    public void reset() {
        messageId = 0;
    }
}
