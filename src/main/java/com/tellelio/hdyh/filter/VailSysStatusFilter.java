/*
 * Asks the Dubbo flow BAS05991 for a system state and lets the request continue through the chain
 * only when that state is "1". The flow is called twice. The first call carries no onBankId and
 * returns a list of systems with their ids and URLs. The second call carries the id chosen from
 * that list and returns that system's state. All working values are local to doFilter, so requests
 * share no state, and init and destroy do nothing.
 */
package com.tellelio.hdyh.filter;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.hdyh.sign.DubboCaller;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Before the request goes on, this filter asks BAS05991 for the system state. It forwards only on
 * "1" and otherwise redirects to the URL registered for this system, or answers 503 without one.
 */
public class VailSysStatusFilter implements Filter {

    public void doFilter(ServletRequest req, ServletResponse res,
                         FilterChain filterChain) throws IOException,
            ServletException {

        HttpServletRequest request = (HttpServletRequest) req;
        HttpServletResponse response = (HttpServletResponse) res;
        // The context path keeps its leading slash, for example "/app". It is compared with each
        // onBankSystem value, so only an entry holding "/app" matches.
        String path = request.getContextPath();
        String system = path.substring(1);
        String html ="";
        String onBankId = "";
        boolean pass = false;

        try {
            //查询系统状态
            Trace.log("FILTER", 1, "开始调用查询系统标示服务!");
            BlogicContext blContextList = callQueryChannelService(onBankId);
            Trace.log("FILTER", 1, "完成调用查询系统标示服务!");
            DataList resultList = getResultFromContextList(blContextList);
            // Every entry overwrites onBankId and html. If nothing matches, the last entry's id
            // and URL are used. An empty list leaves onBankId as "", so the second call again
            // sends no id.
            for (int i = 0; i < resultList.size(); i++)  {
                DataMap dataMap = (DataMap) resultList.get(i);
                // An entry missing any of these three fields throws a NullPointerException on
                // getValue, which ends in the catch below.
                DataField idField = (DataField) dataMap.get("onBankId");
                DataField systemField  = (DataField) dataMap.get("onBankSystem");
                DataField urlField = (DataField)dataMap.get("onBankURL");
                onBankId = idField.getValue();
                system = systemField.getValue();
                html = urlField.getValue();
                if(path.equals(system)){
                    break;

                }
            }

            Trace.log("FILTER", 1, "开始调用查询系统标示服务!");
            BlogicContext blContext = callQueryChannelService(onBankId);
            Trace.log("FILTER", 1, "完成调用查询系统标示服务!");
            // A null context yields a null result, which is not "1" and so leads to a redirect.
            String result = getResultFromContext(blContext);

            if("1".equals(result)){
                Trace.log("FILTER", 1, "查询系统标示返回正常!");
                pass = true;
            }else {
                Trace.log("FILTER", 1, "查询系统标示返回"+result);
                Trace.log("FILTER", 1, "查询系统标示跳转路径；"+html);
                response.sendRedirect(html);
            }

        } catch (Exception e) {
            // Any exception also redirects, to whatever html has been picked up so far; with none
            // picked up yet the request is refused, as a redirect to "" would come back here.
            Trace.log("FILTER", 1, "调用BAS05991查询系统标示失败!"+e);
            //重定向到跳转路径
            if ("".equals(html)) {
                response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
            } else {
                response.sendRedirect(html);
            }
        }
        // The chain runs outside the try, so its own errors are not taken for a failed status query.
        if (pass) {
            filterChain.doFilter(req, res);
        }


    }
    /**
     * Builds a fresh ClogicContext with an empty monitor id and a request map, then runs the named
     * flow. It returns null when the flow throws a BaseException.
     */
    private BlogicContext callQueryChannelService(String onBankId) {
        DubboCaller caller = DubboCaller.getInstance();
        try {
            ClogicContext cloneCtx = new ClogicContext();
            cloneCtx.setMonitorId("");
            Map dm = new HashMap();
            // An empty id leaves the request map empty, as the first, list-fetching call in
            // doFilter relies on.
            if(!"".equals(onBankId)){
                dm.put("onBankId",onBankId);
            }
            cloneCtx.setDataMap(dm);

            Trace.log("FILTER", 1, String.format("接受到前端传入的查询系统标示必要参数：{onBankId:%s}", onBankId));

            return caller.executeDubboFlow(cloneCtx, "BAS05991");
        } catch (BaseException e) {
            System.out.println(e);
            e.printStackTrace();
            // Returning null makes the list step throw, which ends in the catch in doFilter.
            return null;
        }
    }
    private DataList getResultFromContextList(BlogicContext blContextList) {
        DataMap dataMapList = (DataMap) blContextList.getDataMap();

        // A missing onBankStateList key gives null here, so toJSON throws and doFilter takes its
        // catch path.
        DataList resultList =  (DataList) dataMapList.get("onBankStateList");
        Trace.log("FILTER", 1, "查询系统标示服务返回信息为:!"+ resultList.toJSON());
        return resultList;

    }
    private String  getResultFromContext(BlogicContext blContext) {
        // Unlike the list step, a null context here yields null instead of an exception.
        if(blContext == null){
            return null;
        }
        DataMap dataMap = (DataMap) blContext.getDataMap();

        // A missing onBankState field throws on getValue and is handled by doFilter's catch.
        DataField resultField = (DataField) dataMap.get("onBankState");
        String jsonString = resultField.getValue();
        Trace.log("FILTER", 1, "查询系统标示服务返回信息为:!"+jsonString);
        return jsonString;
    }
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    public void destroy() {
    }
}
