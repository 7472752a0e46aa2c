package com.tellelio.core.flow.action;

/**
 * Stand-in for the platform's base class of flow actions.
 */
public abstract class AbstractAction implements IAction {
}
