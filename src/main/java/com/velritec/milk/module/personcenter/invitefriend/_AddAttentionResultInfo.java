/*
 * Gson response carrying only the status fields inherited from SimpleResultInfo.
 */
package com.velritec.milk.module.personcenter.invitefriend;

import com.velritec.milk.base.SimpleResultInfo;

public class _AddAttentionResultInfo extends SimpleResultInfo {
	private static final long serialVersionUID = 1L;
}
