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
	  
	  public static int sumQueueSizes(){
		  int size=0;
		  int queue1size;
		  int queue2size;
		    for (int i = 0; i < UserManager.getInstance().familyMembers.size(); i++) {
		    	queue1size = UserManager.getInstance().familyMembers.get(i).NewChildCount;
		    	queue2size = UserManager.getInstance().familyMembers.get(i).NewTag;
		    	size+=(queue1size+queue2size);
		      }
		    return size;
		  
	  }
}
