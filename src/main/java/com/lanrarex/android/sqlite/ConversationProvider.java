/*
 * Wraps a ConversationDatabase created in the constructor and forwards each call to it unchanged.
 * The addConversation overloads map one to one onto the database's insertItem overloads, so they
 * inherit its counter handling and its replace-by-partner behaviour.
 */
package com.lanrarex.android.sqlite;

import android.content.Context;

import com.lanrarex.type.ConversationInfo;
import com.lanrarex.type.IdentityInfo;
import com.lanrarex.type.MessageInfo;

import java.util.List;

public class ConversationProvider {
	
	public ConversationProvider(Context context){
		database = new ConversationDatabase(context);
	}
	 private ConversationDatabase database;
	 
	 
	 /**
	  * 添加会话对象
	  * @param conversationInfo
	  */
	 public void addConversation(ConversationInfo conversationInfo){
		 this.database.insertItem(conversationInfo);
	 }
	 public void addConversation(ConversationInfo conversationInfo, MessageInfo messageInfo) {
			// The database call changes the passed ConversationInfo: its latest message is set and
			// its count is raised by one.
			this.database.insertItem(conversationInfo,messageInfo);
		}
	 public void addConversation(IdentityInfo identityInfo, MessageInfo messageInfo) {
			// Stores the row with the partner's stored counter plus one.
			this.database.insertItem(identityInfo,messageInfo);
		}
	 public void addConversation(IdentityInfo identityInfo,
				String messageBodyAndImage, long sendtime, String messageImage,
				String audioLink, long duration) {
			// Writes only when the user is a friend; otherwise nothing happens.
			this.database.insertItem(identityInfo, messageBodyAndImage,
					sendtime, messageImage, audioLink, duration);
		}

	 public void addConversations(List<ConversationInfo> conversationInfos){
		 this.database.insertItems(conversationInfos);
	 }
	 
	 
	 public int getCount(){
		return  database.getCount();
	 }
	 
	 public void deleteConversationByConversationId(ConversationInfo conversationInfo){
		 database.deleteItemByConversationId(conversationInfo);
	 }
	 public void deleteConversationByToId(int toId){
		 database.deleteItemByToId(toId);
	 }
	 
	 public List<ConversationInfo> getConversations(){
		 List<ConversationInfo> result=database.getConversations();
		 return result;
	 }
	 public void clear(){
		 database.clear();
	 }
	 public boolean isExsist(int toId){
		    // Goes to the full-table scan in the database rather than its parameterised isExsist
		    // query.
		    return database.isConversationExsist(toId);
			
		}

}
