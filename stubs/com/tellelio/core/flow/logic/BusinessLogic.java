package com.tellelio.core.flow.logic;

import com.tellelio.core.flow.action.IAction;

import java.util.List;

/**
 * Stand-in for the platform's business logic of a flow: its input parameters and the action it
 * runs.
 */
public class BusinessLogic {

	private List<String> inputParamsList;

	private IAction action;

	public List<String> getInputParamsList() {
		return inputParamsList;
	}

	public void setInputParamsList(List<String> inputParamsList) {
		this.inputParamsList = inputParamsList;
	}

	public IAction getAction() {
		return action;
	}

	public void setAction(IAction action) {
		this.action = action;
	}
}
