package com.tellelio.core.flow.service;

import com.tellelio.core.flow.logic.BusinessLogic;

/**
 * Stand-in for the platform's flow service, the bean that a remote flow id names.
 */
public class FlowService {

	private BusinessLogic businessLogic;

	public BusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogic(BusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}
}
