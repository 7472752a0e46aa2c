package com.tellelio.core.context;

/**
 * Stand-in for the platform's context type (com.tellelio.core.context.IContext): a marker of the
 * client and business contexts that interceptors receive.
 */
public interface IContext {
}
