package standin;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.flow.service.FlowService;
import com.tellelio.core.util.SpringContextsUtil;

/**
 * Stand-in for the platform's remote flow calls (beans dubboFlowAction and hystrixDubboFlowAction):
 * runs the action of the flow that confMap logicId names, in this process, on the given context.
 */
public class LocalFlowAction implements IAction {

	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		FlowService flow = (FlowService) SpringContextsUtil.getRemoteBean(confMap.getElementValue("logicId"));
		return flow.getBusinessLogic().getAction().execute(context, confMap);
	}
}
