/*
 * Carries a list of GrowRecordPariseEntity entries, created empty so callers can add to it
 * directly.
 */
package com.android.nageban.passparam.enties;

import com.android.nageban.enties.GrowRecordPariseEntity;

import java.util.ArrayList;
import java.util.List;

public class PraiseMemberInitEntity {
	public List<GrowRecordPariseEntity> Parises = new ArrayList<GrowRecordPariseEntity>();
}
