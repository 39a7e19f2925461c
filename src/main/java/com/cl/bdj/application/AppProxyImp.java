/*
 * Controls another application's lifecycle on behalf of the calling xlet. Each lifecycle method
 * first runs appProxySecurityCheck unless the proxy is marked destroyed, then posts an
 * AppProxyEventObj to BDJEventQueue, whose callEvent makes the BDJAppManager call. State queries
 * and listener registration go straight to BDJAppManager. start records the calling xlet as the
 * proxy's creator and stop clears that record, which the security check consults.
 */
package com.cl.bdj.application;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.Enumeration;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;
import org.dvb.application.CurrentServiceFilter;
import org.dvb.application.DVBJProxy;

public class AppProxyImp implements DVBJProxy {

	private int m_oid;

	private int m_aid;

	/**
	 * When true, lifecycle calls skip the security check and the creator bookkeeping, and the flag
	 * is forwarded to BDJAppManager with each event.
	 */
	private boolean m_isDestroyed;

	public AppProxyImp(int oid, int aid) {
		m_oid = oid;
		m_aid = aid;
		
		m_isDestroyed = false;
	}

	public void addAppStateChangeEventListener(AppStateChangeEventListener l) 
	{
		if(RegistryHelper.isTraceListener() )
			BDJTrace.info("listener = " + l);

		BDJAppManager.getInstance().addAppStateChangeEventListener(m_oid,
				m_aid, l);
	}

	public int getState() {
		return BDJAppManager.getInstance().getAppState(m_oid, m_aid);
	}

	public void init() 
	{
		if( false == m_isDestroyed )
			appProxySecurityCheck(false);
		
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
				AppProxyEventObj.APP_INIT, null, false, this));
	}

	public void load() 
	{
		if( false == m_isDestroyed )
			appProxySecurityCheck(false);
		
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
				AppProxyEventObj.APP_LOAD, null, false, this));
	}

	public void pause() {
		
		// Passing true means that, while the target is in state 2, a caller without lifecycle
		// permission is refused; init, load and start pass false and are allowed in that state.
		if( false == m_isDestroyed )
			appProxySecurityCheck(true);
	
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
				AppProxyEventObj.APP_PAUSE, null, false, this));
	}

	public void removeAppStateChangeEventListener(AppStateChangeEventListener l) {
		if(RegistryHelper.isTraceListener() )
			BDJTrace.info("listener = " + l);
		
		BDJAppManager.getInstance().removeAppStateChangeEventListener(m_oid,
				m_aid, l);
	}

	public void resume() 
	{
		if( false == m_isDestroyed )
			appProxySecurityCheck(true);
		
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
				AppProxyEventObj.APP_RESUME, null, false, this));
	}

	public void start() 
	{
		if( false == m_isDestroyed )
		{
			appProxySecurityCheck(false);
			
			// With no current xlet context no creator is recorded; otherwise the caller's AppID
			// becomes the creator that later checks compare against.
			MainXletContext context = MainXletContext.getCurrentContext();
			if( context != null )
			{
				AppID creator = new AppID(context.getXletOrgID(),
						context.getAID());
				BDJAppManager.getInstance().setAppProxyCreator(m_oid, m_aid, 
						creator);
			}
		}
		
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
                AppProxyEventObj.APP_START, null, false, this));
	}

	public void start(String[] args) 
	{
		if( false == m_isDestroyed )
		{
			appProxySecurityCheck(false);
			
			MainXletContext context = MainXletContext.getCurrentContext();
			if( context != null )
			{
				AppID creator = new AppID(context.getXletOrgID(),
						context.getAID());
				
				BDJAppManager.getInstance().setAppProxyCreator(m_oid, m_aid, 
						creator);
			}
		}
		
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
				AppProxyEventObj.APP_START_ARGS, args, false, this));
	}

	public void stop(boolean force) 
	{
		if( false == m_isDestroyed )
		{
			appProxySecurityCheck(true);
			
			// Clearing the creator lets any caller pass the creator test for this app until start
			// records one again.
			BDJAppManager.getInstance().setAppProxyCreator(m_oid, m_aid, 
					null);
		}
		
		BDJEventQueue.postSystemEvent(new AppProxyEventObj(m_oid, m_aid,
				AppProxyEventObj.APP_STOP, null, force, this));
	}

	/**
	 * Returns normally to allow the action and throws SecurityException to refuse it. With no
	 * current context, every action is allowed. For a target in the current service, a signed
	 * caller whose PRF info permits lifecycle control is allowed; otherwise, outside state 2, the
	 * caller is allowed when no creator is recorded or when it is the creator. A target outside
	 * the current service is refused unless the proxy is marked destroyed.
	 */
	private void appProxySecurityCheck(boolean checkCreator) 
	{
		MainXletContext currentContext = MainXletContext
				.getCurrentContext();
		
		if( currentContext != null )
		{
			boolean bSigned = 
				currentContext.isAppSigned();
			
			boolean b_in_currentService = false;
			AppsDatabase appsDatabase = AppsDatabase.getAppsDatabase();
			Enumeration appAttributes = appsDatabase
					.getAppAttributes(new CurrentServiceFilter());

			// Membership is judged by AppID equality against each application that
			// CurrentServiceFilter lets through.
			AppID proxyAppId = new AppID(m_oid,m_aid);

			if( null !=  appAttributes )
			{
				while (appAttributes.hasMoreElements()) 
				{
					AppID appId = ((AppAttributes)appAttributes.nextElement()).
						getIdentifier();

					if( appId.equals(proxyAppId) )
					{
						b_in_currentService = true;					
						break;
					}
				}
			}

			if( true == b_in_currentService )
			{	
				if( true == bSigned && true == currentContext.getPRFInfo().
					m_bCanControlAppLifeCycle )
				{
					return;
				}
				else
				{
					// state 2: only actions that do not check the creator are allowed
					if( getState() != 2 )
					{
						AppID proxyCreatorAppID = 
							BDJAppManager.getInstance().getAppProxyCreator(m_oid, 
								m_aid);
							
						AppID currentAppID = new AppID(currentContext.
							getXletOrgID(),currentContext.getAID());
							
						if( proxyCreatorAppID == null || 
								proxyCreatorAppID.equals(currentAppID))
							return;
					}
					else if( checkCreator == false )
						return;
				}
			}

			boolean isDestroied = isDestroyed();
			if (true == isDestroied)
				return;

			throw new SecurityException();
		}
	}

	/**
	 * 	check whether the security check is skipped for this proxy.
	 * 
	 * @return true: security check is skipped
	 * 		   false: security check is performed
	 * */	
	public boolean isDestroyed() {
		return m_isDestroyed;
	}

	public void setDestroyed(boolean bDestroyed) {
		System.out.println("m_isDestroied = true");
		m_isDestroyed = bDestroyed;
	}
}
