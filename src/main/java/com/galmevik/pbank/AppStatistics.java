/*
 * Computes counts from UserManager's cached lists: how many apps have status 1, and the sum of
 * NewChildCount plus NewTag over all family members.
 */
package com.galmevik.pbank;

public final class AppStatistics {
	
	  public static int countEnabled() {
	    int enabled=0;
	    for (int i = 0; i < UserManager.getInstance().appList.size(); i++) {
	    	if (UserManager.getInstance().appList.get(i).status == 1) {
	    		enabled++;
	      }
	    }
	    return enabled;
	  }
	  
	  public static int sumNewFriendCounts(){
		  int size=0;
		  int newChildCount;
		  int newTag;
		    // Example: members with (2,1) and (0,3) give 6.
		    for (int i = 0; i < UserManager.getInstance().familyMembers.size(); i++) {
		    	newChildCount = UserManager.getInstance().familyMembers.get(i).NewChildCount;
		    	newTag = UserManager.getInstance().familyMembers.get(i).NewTag;
		    	size+=(newChildCount+newTag);
		      }
		    return size;
		  
	  }
}
