/*
 * Registers this process in ZooKeeper as an ephemeral instance node under /services-list/<service
 * name> and keeps a JVM-wide in-memory map of each service's instance ids with their address and
 * port. initZkClient must run after the name and port setters: it connects through Curator, writes
 * this instance's node, reads the whole tree once through getServiseList, getNodeServiseList and
 * getNodeServiseData, then starts a TreeCache whose listener adds and removes entries as instance
 * nodes appear and vanish. The initial load and the listener both fill the maps through
 * setNodeMap, and the listener runs on the single-thread pool. stop closes the caches, then the
 * client, then the pool.
 */
package cn.gov.cyvito.serviceRegistry.ZkClient;

import cn.gov.cyvito.base.util.UuidUtil;
import cn.gov.cyvito.base.util.WebToolUtils;
import cn.gov.cyvito.serviceRegistry.entity.ServicesData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.sf.json.JSONObject;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.framework.recipes.cache.NodeCacheListener;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.framework.recipes.cache.TreeCache;
import org.apache.curator.framework.recipes.cache.TreeCacheEvent;
import org.apache.curator.framework.recipes.cache.TreeCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.CloseableUtils;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkClient {
	
	private final Logger logger = LoggerFactory.getLogger(getClass());

	private CuratorFramework client;
	private NodeCache nodeCache;
	private PathChildrenCache pathChildrenCache;
	private TreeCache treeCache;
	/**
	 * Name and port must be set before initZkClient, because myCreateNode puts them into the node
	 * path and the node's JSON data.
	 */
	private String servicesName;
	private String servicesPort;
	/**
	 * Session and connection timeouts are in milliseconds; the last two feed
	 * ExponentialBackoffRetry, which starts near 1000 ms between retries, grows the wait on each
	 * attempt and stops after 10 retries.
	 */
	private int sessionTimeoutMs = 6000;
	private int connectionTimeoutMs = 6000;
	private int baseSleepTimeMs = 1000;
	private int maxRetries = 10;
	
	// Cache缓存，监听线程写、调用方同时读
	private static final class Registry {
		/**
		 * Both maps are static, so every ZkClient in the JVM reads and writes the same registry;
		 * each list stored here is a CopyOnWriteArrayList, so callers can iterate it while the
		 * listener thread changes it.
		 */
		private static final Map<String, List<String>> servisesMap = new ConcurrentHashMap<>();//服务列表
		/**
		 * Keyed by the instance znode name, which myCreateNode makes equal to the "id" in the
		 * node's JSON.
		 */
		private static final Map<String, ServicesData> nodeMap = new ConcurrentHashMap<>();
	}
	/**
	 * Cache listener callbacks run on this single thread, not on Curator's event thread, so the
	 * events of the caches are handled one at a time and in order.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	public void initZkClient() throws Exception {
		System.out.println("《-----zookpeere监听事件开始初始化------》");
		RetryPolicy retryPolicy = new ExponentialBackoffRetry(baseSleepTimeMs, maxRetries);
		// The server list comes from the system property cyvito.zookeeper.servers, and the
		// built-in list is used only when that property is absent.
		client = CuratorFrameworkFactory.builder().connectString(System.getProperty("cyvito.zookeeper.servers", "172.19.255.127:2181,172.19.255.128:2181,172.19.255.129:2181"))
		         .retryPolicy(retryPolicy).sessionTimeoutMs(sessionTimeoutMs)
		         .connectionTimeoutMs(connectionTimeoutMs).build();
		client.start();
		// Registering before the initial read means this instance already appears in the maps once
		// getServiseList returns.
		myCreateNode();
		getServiseList();
		
		// The TreeCache starts after the initial load, so its first NODE_ADDED events for nodes
		// that already exist hit the contains check in the listener and add nothing twice.
		setTreeCacheListener("/services-list");
	}
	
	/*----------------zookpeer 功能实现  --------------------*/
	//创建ZNode
	private void myCreateNode() throws Exception{
		try {
			System.out.println("------1------->"+servicesName);
			String serviseIp = WebToolUtils.getLocalIP();
			String id = UuidUtil.uuid36();
			String servisePath = "/services-list/"+servicesName;
			Stat stat = client.checkExists().forPath(servisePath);
			if(stat == null){
				// The persistent service node stays when its instances go away, so instances that
				// come and go share one parent.
				client.create().creatingParentsIfNeeded().withMode(CreateMode.PERSISTENT).withACL(ZooDefs.Ids.OPEN_ACL_UNSAFE).forPath(servisePath);
			}
			Map<String, Object> data = new HashMap<>();
			data.put("name", servicesName);
			data.put("id", id);
			data.put("address", serviseIp);
			data.put("port", servicesPort);
			JSONObject dataJson = JSONObject.fromObject(data);
			
			servisePath +="/"+id;
			// The instance node is ephemeral, so the server deletes it when this client's session
			// ends, which shows up as NODE_REMOVED in the other clients' tree caches.
			client.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL).withACL(ZooDefs.Ids.OPEN_ACL_UNSAFE).forPath(servisePath, dataJson.toString().getBytes());
			
		} catch (Exception e) {
			// A failed registration is printed and fails initZkClient.
			e.printStackTrace();
			throw e;
		}

	}
	
	// 初始化服务列表
	private void getServiseList() throws Exception{
		List<String> paths = client.getChildren().forPath("/services-list");
		for (String path : paths){
			getNodeServiseList(path);
		}
		System.out.println("1--> servisesMap size == "+Registry.servisesMap.size());
		System.out.println("1--> nodeMap size == "+Registry.nodeMap.size());
	}
	
	// 初始获取服务器节点
	private void getNodeServiseList(String path) throws Exception{
		String rootNode = "/services-list/"+path;
		List<String> nodePaths = client.getChildren().forPath(rootNode);
		if(nodePaths != null && nodePaths.size()>0){
			// A service with no instance nodes gets no entry at all, so callers see only services
			// that have at least one instance.
			Registry.servisesMap.put(path, new CopyOnWriteArrayList<String>(nodePaths));
			for (String nodePath : nodePaths){
				String nodeFullPath = rootNode+"/"+nodePath;
				getNodeServiseData(path, nodePath, nodeFullPath);
			}
		}
	}
	// 初始获取服务器节点的数据
	private void getNodeServiseData(String path, String nodePath, String nodeFullPath) throws Exception{
		System.out.println("path == " + path+",nodePath==="+nodePath+",noe == >"+nodeFullPath);
		String data = new String(client.getData().forPath(nodeFullPath), "utf-8");
		// An instance whose data is blank is still listed in servisesMap but gets no ServicesData
		// in nodeMap.
		if(data != null && !"".equals(data.trim())){
			setNodeMap(data, path, nodePath);
		}
	}
	
	/**
	    * 停止zookeeper
	    */
	    public void stop(){
	        // 关闭连接：先关缓存，再关客户端
	        if(pathChildrenCache != null) {
	        		CloseableUtils.closeQuietly(pathChildrenCache);
    		}
	        if(nodeCache != null) {
        		CloseableUtils.closeQuietly(nodeCache);
	    	}
	        if(treeCache != null) {
        		CloseableUtils.closeQuietly(treeCache);
	    	}
	        if(client != null) {
        		CloseableUtils.closeQuietly(client);
	    	}
	        // shutdown runs already queued listener tasks but refuses new ones, so it comes after
	        // the caches that submit to the pool are closed.
	        pool.shutdown();
	    }

	/**
	 * 监听子节点的变化情况
	 * @param path 要监听的父节点路径
	 * @param cacheData 是否将子节点的数据缓存
	 */
	public void setPathCacheListener(String path, boolean cacheData) {
		try {
			// The field is reassigned on each call, so stop closes only the most recently created
			// cache.
			pathChildrenCache = new PathChildrenCache(client, path, cacheData);
			PathChildrenCacheListener childrenCacheListener = new PathChildrenCacheListener() {
				@Override
				public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) {
					ChildData data = event.getData();
					switch (event.getType()) {
						case CHILD_ADDED:
							System.out.println("-----子节点增加---------"+data.getPath());
							break;
						case CHILD_UPDATED:
							System.out.println("------子节点更新------------------"+data.getPath());
							break;
						case CHILD_REMOVED:
							System.out.println("------子节点删除------------------"+data.getPath());
							break;
					default:
						break;
					}
				}
			};
			pathChildrenCache.getListenable().addListener(childrenCacheListener,pool);
			// POST_INITIALIZED_EVENT makes Curator send an INITIALIZED event once the first
			// children are loaded; this listener drops it in the default branch.
			pathChildrenCache.start(PathChildrenCache.StartMode.POST_INITIALIZED_EVENT);
		} catch (Exception e) {
			// Only the path is logged here, not the exception itself.
			logger.error("PathCache监听失败, path={}", path);
		}
		try {
			// Blocks the calling thread for 10 seconds whether or not the cache started.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 *监听节点的数据变更，并且拿到变更后的数据
	 * @param path 节点路径
	 */
	private void setNodeCacheListener(String path, boolean dataIsCompressed){
		try {
			// 第三个参数为是否压缩, 如果节点数据很大则可以压缩
			nodeCache = new NodeCache(client, path, dataIsCompressed); 
			NodeCacheListener nodeCacheListener = new NodeCacheListener() {
				public void nodeChanged() throws Exception {
					// Runs on the pool thread and only prints the node path; it changes neither
					// registry map.
					ChildData childData = nodeCache.getCurrentData();
					System.out.println("ZNode节点状态改变, path=="+childData.getPath());
				}
			};
			nodeCache.getListenable().addListener(nodeCacheListener,pool);
			nodeCache.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Blocks the caller for 10 seconds after starting the cache, as setPathCacheListener
			// does.
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 *  监听节点路径下所有节点数据
	 * @param path 节点路径
	 */
	private void setTreeCacheListener(String path)  {
		try {
			treeCache = new TreeCache(client, path);
			TreeCacheListener treeCacheListener = new TreeCacheListener() {
				public void childEvent(CuratorFramework client, TreeCacheEvent event) throws Exception {
					ChildData data = event.getData();
					if (data != null) {
						List<String> nodePaths = new CopyOnWriteArrayList<String>();
						String[] treePathArr;
						String jsondata;
						switch (event.getType()) {
							case NODE_ADDED:
								String treePath = data.getPath();
				                System.out.println("[TreeCache]节点增加, path=" + treePath);
				                // The leading slash is dropped before splitting, so
				                // "/services-list/order/abc" gives ["services-list", "order",
				                // "abc"]: index 1 is the service and index 2 the instance id, and
				                // a path with only two parts is the service node itself.
				                treePathArr = treePath.substring(1).split("/");
				                if(treePathArr.length > 1){
				                	if(treePathArr[1] != null && !"".equals(treePathArr[1].trim())){
				                		if(Registry.servisesMap.containsKey(treePathArr[1].trim())){
				                			if(treePathArr.length > 2){
				                				// The list taken from the map is the stored object
				                				// itself, so the add below changes the registry
				                				// directly, and the put writes back that same list.
				                				nodePaths = Registry.servisesMap.get(treePathArr[1]);
				                				if(!nodePaths.contains(treePathArr[2])){
				                					nodePaths.add(treePathArr[2]);
				                					Registry.servisesMap.put(treePathArr[1], nodePaths);
				                					// 数据
				                					jsondata = new String(client.getData().forPath(treePath), "utf-8");
				                					setNodeMap(jsondata, treePathArr[1],treePathArr[2]);
				                					System.out.println("3--> servisesMap size == "+Registry.servisesMap.size());
				                					System.out.println("3--> nodeMap size == "+Registry.nodeMap.size());
				                				}
				                			}
				                		}else{
				                			// A first instance of a service not yet in the map
				                			// gets a new list holding just its id; a new service
				                			// node without instances adds nothing.
				                			if(treePathArr.length > 2){
				                				System.out.println("1 == >treePathArr[1] == "+treePathArr[1]+",treePathArr[2] == "+treePathArr[2]);
				                				nodePaths.add(treePathArr[2]);
			                					Registry.servisesMap.put(treePathArr[1], nodePaths);
			                					// 数据
			                					jsondata = new String(client.getData().forPath(treePath), "utf-8");
			                					setNodeMap(jsondata, treePathArr[1], treePathArr[2]);
			                					System.out.println("2--> servisesMap size == "+Registry.servisesMap.size());
			                					System.out.println("2--> nodeMap size == "+Registry.nodeMap.size());
				                			}
				                			
				                		}
				                	}
				                }
								break;
							case NODE_UPDATED:
								System.out.println("[TreeCache]节点更新, path=" + data.getPath());
								break;
							case NODE_REMOVED:
								String deletePath = data.getPath();
				                System.out.println("[TreeCache]节点删除, path=" + deletePath);
				                if(deletePath != null){
				                	// Removals use the same index layout as additions, so only
				                	// paths three levels deep change the maps.
				                	String[] deletePathArr = deletePath.substring(1).split("/");
					                if(deletePathArr.length > 1){
					                	if(deletePathArr[1] != null && !"".equals(deletePathArr[1].trim())){
					                		if(Registry.servisesMap.containsKey(deletePathArr[1])){
					                			nodePaths = Registry.servisesMap.get(deletePathArr[1]);
					                			if(deletePathArr.length > 2){
					                				if(nodePaths != null && nodePaths.size() > 0){
					                					if(deletePathArr[2] != null && nodePaths.contains(deletePathArr[2])){
					                						System.out.println("2 == >deletePathArr[1] == "+deletePathArr[1]+",deletePathArr[2] == "+deletePathArr[2]);
						                					// When the last instance goes, the whole service key
						                					// is removed, which keeps the rule that listed
						                					// services have at least one instance.
						                					nodePaths.remove(deletePathArr[2]);
						                					if(nodePaths!= null && nodePaths.size()>=1){
						                						Registry.servisesMap.put(deletePathArr[1], nodePaths);
						                					}else{
						                						Registry.servisesMap.remove(deletePathArr[1]);
						                					}
						                					// nodeMap is keyed only by instance id, so the
						                					// removal does not depend on the service name.
						                					if(Registry.nodeMap.containsKey(deletePathArr[2]))
						                						Registry.nodeMap.remove(deletePathArr[2]);
						                					System.out.println("4--> servisesMap size == "+Registry.servisesMap.size());
						                					System.out.println("4--> nodeMap size == "+Registry.nodeMap.size());
							                			}
					                				}
					                			}
					                		}
					                	}
					                }
				                }
				                
								break;
	                		default:
	                			break;
            			}
         			}
	              
            	}
          	};
          	treeCache.getListenable().addListener(treeCacheListener,pool);
          	treeCache.start();
      	} catch (Exception e) {
      		System.out.println("创建TreeCache监听失败, path="+path);
      		e.printStackTrace();
      	}
	}
	/**
	 * Builds a ServicesData from the node's JSON and stores it under nodeId; a port of "8080"
	 * becomes 8080L, a blank port leaves the port unset, and a non-numeric port makes
	 * Long.parseLong throw NumberFormatException before anything is stored.
	 */
	private void setNodeMap(String data, String serviceName, String nodeId){
		JSONObject json = JSONObject.fromObject(data);
		ServicesData value = new ServicesData();
		value.setServicesID(nodeId);
        value.setServicesName(serviceName);
        String port = json.get("port").toString();
        if(port !=null && !"".equals(port.trim())){
        	value.setServicesPort(Long.parseLong(port));
        }
        value.setServicesIP(json.getString("address"));
        // This replaces the id set from nodeId with the "id" in the JSON; for nodes written by
        // myCreateNode the two are the same.
        value.setServicesID(json.getString("id"));
        Registry.nodeMap.put(nodeId, value);
	}
	/**
	 * Returns the live shared map, not a copy, so callers see later listener updates and any
	 * change they make reaches every ZkClient.
	 */
	public static Map<String, List<String>> getServisesList(){
		return Registry.servisesMap;
	}
	public CuratorFramework getClient() {
		return client;
	}
	public String getServicesName() {
		return servicesName;
	}
	public void setServicesName(String servicesName) {
		this.servicesName = servicesName;
	}
	public String getServicesPort() {
		return servicesPort;
	}
	public void setServicesPort(String servicesPort) {
		this.servicesPort = servicesPort;
	}
}
