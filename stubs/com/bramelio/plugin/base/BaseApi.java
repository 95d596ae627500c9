// Stand-in for the Bramelio pay plugin's API base class (com.bramelio.plugin.base.BaseApi): holds
// the request being processed and receives task results.
package com.bramelio.plugin.base;

import com.bramelio.plugin.core.task.dto.TaskMessage;
import com.bramelio.plugin.manager.route.dto.RequestParams;

public abstract class BaseApi {
    protected RequestParams requestParams;

    public abstract void modelCallBack(TaskMessage taskMessage);
}
