package com.galmevik.pbank.ui;

/**
 * One row of activity.friendIncomes, shown by IncomeEntryAdapter.
 */
final class IncomeEntry {

    // ~ Instance fields --------------------------------------------------------------------------------
    final CurrentIncomeDetail activity;

	String iconKey;
	String iconUrl;
	String name;
	/**
	 * Shown truncated to whole coins.
	 */
	float amount;// 收入

    // ~ Constructors -----------------------------------------------------------------------------------
    IncomeEntry(CurrentIncomeDetail activity) {
        this.activity = activity;
    }
}
