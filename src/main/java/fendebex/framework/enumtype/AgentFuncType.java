package fendebex.framework.enumtype;

/**
 * Optional agent functions a channel reports through FendeBexAgent.isSupportFunction.
 */
public enum AgentFuncType {
}
