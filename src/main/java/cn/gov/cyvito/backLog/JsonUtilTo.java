/*
 * Flattens a PendingInfo into the form map that the add and update requests post, keyed by the
 * PendingInfo field names.
 */
package cn.gov.cyvito.backLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class JsonUtilTo {
    /** 
     * 将BEAN转换为Map 
     * @param entity   PendingInfo 
     * @return    Map对象 
     */  
    public static Map<String, Object> beanToMap(PendingInfo entity){  
        // The two user-code fields are never copied here; updateDateSDKRequest adds them itself. A
        // null entity throws NullPointerException at the first getter.
        Map<String, Object> map = new HashMap<String, Object>();
    	if(StringUtils.isNotBlank(entity.getId())){
    		// Only id and task_id are trimmed: task_id " T1 " is sent as "T1", while app_code " A1
    		// " keeps its spaces.
    		map.put("id", entity.getId().trim());
    	}
    	if(StringUtils.isNotBlank(entity.getTask_id())){
    		map.put("task_id", entity.getTask_id().trim());
    	}
    	if(StringUtils.isNotBlank(entity.getApp_code())){
    		map.put("app_code", entity.getApp_code());
    	}
    	if(StringUtils.isNotBlank(entity.getModule_name())){
    		map.put("module_name", entity.getModule_name());
    	}
    	if(StringUtils.isNotBlank(entity.getTitle())){
    		map.put("title", entity.getTitle());
    	}
    	if(StringUtils.isNotBlank(entity.getUser_code())){
    		map.put("user_code", entity.getUser_code());
    	}
    	if(entity.getOverdue_time()!=null){
    		 map.put("overdue_time", entity.getOverdue_time());
    	}
    	if(StringUtils.isNotBlank(entity.getUrl())){
    		map.put("url", entity.getUrl());
    	}
    	map.put("info_type", entity.getInfo_type());
    	if(StringUtils.isNotBlank(entity.getDept_code())){
    		map.put("dept_code", entity.getDept_code());
    	}
    	if(StringUtils.isNotBlank(entity.getNg_user())){
    		map.put("ng_user", entity.getNg_user());
    	}
    	if(StringUtils.isNotBlank(entity.getNg_dept())){
    		map.put("ng_dept", entity.getNg_dept());
    	}
    	map.put("status", entity.getStatus());
    	map.put("ptype", entity.getPtype());
    	if(entity.getNg_date()!=null){
    		map.put("ng_date", entity.getNg_date());
    	}
    	map.put("is_delete", entity.getIs_delete());
    	map.put("info_level", entity.getInfo_level());
        
        return map;  
    }  
}
