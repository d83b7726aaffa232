package com.velvoto.im;

import com.hyphenate.easeui.ui.EaseConversationListFragment;

/**
 * 会话列表
 *
 */
public class ConversationListFragment extends EaseConversationListFragment {
}
