package com.tellelio.hdyh.gateway.processor;

/**
 * WYHL报文处理器，返回报文后处理(文件收集)同ZJYWProcessor
 */
public class WYHLProcessor extends ZJYWProcessor {
}
