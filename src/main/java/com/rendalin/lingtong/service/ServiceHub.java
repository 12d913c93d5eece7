/*
 * Acts as the process-wide hub between the phone app, its terminals and the server. It is a lazily
 * started singleton that wires the managers, the message router and the terminal link together,
 * then offers one pair of methods per remote operation. Each operation builds a request object and
 * puts it in a command, which either runs createResponse on the caller's thread and casts the
 * result, or goes to sendCommand, which runs it on a new RequestThread and reports to a
 * ResponseListener. Inbound packets reach InboundPacketHandler, which acknowledges them and
 * updates sync, download or fault state; connection state changes pass through LoginStateListener
 * before the deduplicating base class forwards them to the one delegate. Local events go through
 * dispatchEvent to the processor registered for their class, and getInstance must finish startAll
 * before other threads use the hub, since stateListener is only created there.
 */
package com.rendalin.lingtong.service;

import com.rendalin.lingtong.avcodec.AudioCapture;
import com.rendalin.lingtong.database.DatabaseHelper;
import com.rendalin.lingtong.net.MessageRouter;
import com.rendalin.lingtong.net.NetConnection;
import com.rendalin.lingtong.net.packet.Packet;
import com.rendalin.lingtong.net.message.ByteValueMessage2;
import com.rendalin.lingtong.net.message.EmptyLongMessage;
import com.rendalin.lingtong.net.message.EmptyMessageM;
import com.rendalin.lingtong.net.message.LongValueMessage;
import com.rendalin.lingtong.net.message.ShortTextMessage;
import com.rendalin.lingtong.net.message.TextMessage;
import com.rendalin.lingtong.net.message.TripleByteMessage;
import com.rendalin.lingtong.net.packet2.AccountRecord;
import com.rendalin.lingtong.net.packet2.ByteValueMessage;
import com.rendalin.lingtong.net.util.NetClient.ConnState;
import com.rendalin.lingtong.net.util.MessageHandler;
import com.rendalin.lingtong.net.util.StateListener;
import com.rendalin.lingtong.net.util.StateListener.StateEvent;
import com.rendalin.lingtong.service.call.LiveTelecastManager;
import com.rendalin.lingtong.service.action.BindAndRefreshAction;
import com.rendalin.lingtong.service.action.FormatTfCardTask;
import com.rendalin.lingtong.service.action.GetCapabilityTask;
import com.rendalin.lingtong.service.action.GetDeviceInfoTask;
import com.rendalin.lingtong.service.action.GetFileListTask;
import com.rendalin.lingtong.service.action.GetListTask;
import com.rendalin.lingtong.service.action.GetLocationTask;
import com.rendalin.lingtong.service.action.GetMediaTask;
import com.rendalin.lingtong.service.action.GetParamTask;
import com.rendalin.lingtong.service.action.GetPositionTask;
import com.rendalin.lingtong.service.action.GetSettingsTask;
import com.rendalin.lingtong.service.action.GetStateTask;
import com.rendalin.lingtong.service.action.GetStatusTask;
import com.rendalin.lingtong.service.action.GetSyncTask;
import com.rendalin.lingtong.service.action.GetTermTask;
import com.rendalin.lingtong.service.action.LookupRequestAction;
import com.rendalin.lingtong.service.action.MatchRcWaitAction;
import com.rendalin.lingtong.service.action.MessageLookupAction;
import com.rendalin.lingtong.service.action.MuteRequestAction;
import com.rendalin.lingtong.service.action.NetConfigAction;
import com.rendalin.lingtong.service.action.PercentRequestAction;
import com.rendalin.lingtong.service.action.RequestPlaybackAction;
import com.rendalin.lingtong.service.action.QueryBoolTask;
import com.rendalin.lingtong.service.action.QueryStateAction;
import com.rendalin.lingtong.service.action.QueryTermParamAction;
import com.rendalin.lingtong.service.action.ReadResultAction;
import com.rendalin.lingtong.service.action.ResolveAndSendTask;
import com.rendalin.lingtong.service.action.SelectiveQueryAction;
import com.rendalin.lingtong.service.action.SendHeadMessageAction;
import com.rendalin.lingtong.service.action.SendPacketTask;
import com.rendalin.lingtong.service.action.SendTextMessageAction;
import com.rendalin.lingtong.service.action.RequestServerAction;
import com.rendalin.lingtong.service.action.StateRequestAction;
import com.rendalin.lingtong.service.action.StopStreamTask;
import com.rendalin.lingtong.service.action.CountRequestAction;
import com.rendalin.lingtong.service.action.GetConfigTask;
import com.rendalin.lingtong.service.action.RequestViewAction;
import com.rendalin.lingtong.service.action.StartMonitorTask;
import com.rendalin.lingtong.service.action.SwitchRequestAction;
import com.rendalin.lingtong.service.action.UnbindAndRefreshAction;
import com.rendalin.lingtong.service.action.WaitTermStateTask;
import com.rendalin.lingtong.service.compatibility.FeatureSet;
import com.rendalin.lingtong.service.compatibility.FeatureSync;
import com.rendalin.lingtong.service.event.EmptyEvent;
import com.rendalin.lingtong.service.event.TermRoleEvent;
import com.rendalin.lingtong.service.event.UserStatusDetailEvent;
import com.rendalin.lingtong.service.event.UserStatusEvent;
import com.rendalin.lingtong.service.config.AccountConfig;
import com.rendalin.lingtong.service.config.AlarmRequest;
import com.rendalin.lingtong.service.config.ChannelRequest;
import com.rendalin.lingtong.service.config.ConfigRequest;
import com.rendalin.lingtong.service.config.CountRequest;
import com.rendalin.lingtong.service.config.DeviceRequest;
import com.rendalin.lingtong.service.config.DurationRequest;
import com.rendalin.lingtong.service.config.SessionRequest;
import com.rendalin.lingtong.service.config.InitConfig;
import com.rendalin.lingtong.service.config.LocationRequest;
import com.rendalin.lingtong.service.config.MediaRequest;
import com.rendalin.lingtong.service.config.ModeRequest;
import com.rendalin.lingtong.service.config.MuteRequest;
import com.rendalin.lingtong.service.config.NameRequest;
import com.rendalin.lingtong.service.config.NetConfig;
import com.rendalin.lingtong.service.config.PercentRequest;
import com.rendalin.lingtong.service.config.PlaybackRequest;
import com.rendalin.lingtong.service.config.PreviewRequest;
import com.rendalin.lingtong.service.config.PriorityConfig;
import com.rendalin.lingtong.service.config.PriorityConfig.Priority;
import com.rendalin.lingtong.service.config.RecordRequest;
import com.rendalin.lingtong.service.config.RegisterRequest;
import com.rendalin.lingtong.service.config.ServerRequest;
import com.rendalin.lingtong.service.config.StateRequest;
import com.rendalin.lingtong.service.config.StreamRequest;
import com.rendalin.lingtong.service.config.SwitchConfig;
import com.rendalin.lingtong.service.config.SwitchRequest;
import com.rendalin.lingtong.service.config.TerminalRequest;
import com.rendalin.lingtong.service.config.TextConfig;
import com.rendalin.lingtong.service.config.CapabilityRequest;
import com.rendalin.lingtong.service.config.TimeRequest;
import com.rendalin.lingtong.service.config.ToggleRequest;
import com.rendalin.lingtong.service.config.TokenRequest;
import com.rendalin.lingtong.service.config.UserRequest;
import com.rendalin.lingtong.service.config.VideoRequest;
import com.rendalin.lingtong.service.config.ViewRequest;
import com.rendalin.lingtong.service.config.VolumeRequest;
import com.rendalin.lingtong.service.result.MessageHolder;
import com.rendalin.lingtong.service.result.OnlineUserListResult;
import com.rendalin.lingtong.service.result.BindResult;
import com.rendalin.lingtong.service.result.ConnectResult;
import com.rendalin.lingtong.service.result.CountResult;
import com.rendalin.lingtong.service.result.DeviceInfo;
import com.rendalin.lingtong.service.result.EmptyResult;
import com.rendalin.lingtong.service.result.NotifyResult;
import com.rendalin.lingtong.service.result.TerminalSettingsResult;
import com.rendalin.lingtong.service.result.InviteResult;
import com.rendalin.lingtong.service.result.ItemBase;
import com.rendalin.lingtong.service.result.LocationResult;
import com.rendalin.lingtong.service.result.LoginResult;
import com.rendalin.lingtong.service.result.SubAckA;
import com.rendalin.lingtong.service.result.SubAckB;
import com.rendalin.lingtong.service.result.BaseAckA;
import com.rendalin.lingtong.service.result.ModeAck;
import com.rendalin.lingtong.service.result.AckF;
import com.rendalin.lingtong.service.result.ConfigAck;
import com.rendalin.lingtong.service.result.OperationResult;
import com.rendalin.lingtong.service.result.ParamResult;
import com.rendalin.lingtong.service.result.PasswordResult;
import com.rendalin.lingtong.service.result.AckD;
import com.rendalin.lingtong.service.result.ResultBase;
import com.rendalin.lingtong.service.result.AckC;
import com.rendalin.lingtong.service.result.RegisterResult;
import com.rendalin.lingtong.service.result.ResetAck;
import com.rendalin.lingtong.service.result.DisplayMessageResult;
import com.rendalin.lingtong.service.result.AckA;
import com.rendalin.lingtong.service.result.ItemListResult;
import com.rendalin.lingtong.service.result.AckG;
import com.rendalin.lingtong.service.result.AckE;
import com.rendalin.lingtong.service.result.GroupMemberResult;
import com.rendalin.lingtong.service.result.ToggleAck;
import com.rendalin.lingtong.service.result.GroupScheduleResult;
import com.rendalin.lingtong.service.result.AckB;
import com.rendalin.lingtong.service.result.OnlineUserResult;
import com.rendalin.lingtong.service.result.WakeResult;
import com.rendalin.lingtong.service.result.AckH;
import com.rendalin.lingtong.service.share.RecordFileManager;
import com.rendalin.lingtong.service.update.AppUpgradeInfo;
import com.rendalin.lingtong.service.update.TermUpgradeInfo;
import com.rendalin.lingtong.service.user.ConfigStore;
import com.rendalin.lingtong.service.user.DataSyncManager;
import com.rendalin.lingtong.service.user.UserInfo;
import com.rendalin.lingtong.service.user.UserManager;
import com.rendalin.lingtong.service.user.UserState;
import com.rendalin.lingtong.util.Logger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceHub
{
  /**
   * The single hub, assigned inside the lock before startAll runs; synchronized is reentrant, so
   * code that calls getInstance on the thread running startAll gets this object before startup has
   * finished.
   */
  private static ServiceHub instance = null;
  /**
   * Set only after startAll has finished; the check outside the lock reads this field.
   */
  private static volatile ServiceHub started = null;
  /**
   * Guards creation and startup in getInstance; any thread that still sees started as null waits
   * here until startAll has returned.
   */
  private static Object     lock     = new Object();
  /**
   * Router for messages from the server side; initMessaging registers its handlers before
   * initServerModule starts it, and shutdown stops it.
   */
  private MessageRouter eventBus     = new MessageRouter();
  /**
   * One handler instance serves both the router (for AccountRecord) and every terminal link
   * prepared by getConnection, and tells packets apart by their class.
   */
  private InboundPacketHandler messageHandler = new InboundPacketHandler();
  /**
   * Maps each local event class to exactly one processor; for UserStatusEvent and
   * UserStatusDetailEvent the value is a ProcessorChain put there during startup, and later
   * processors are hung off that chain rather than replacing it.
   */
  private ConcurrentHashMap<Class<? extends Message2>, EventProcessor> processorMap = new ConcurrentHashMap<Class<? extends Message2>, EventProcessor>();
  
  /**
   * Created only in initNetwork, so getConnection and addListener depend on startup having reached
   * that step.
   */
  private LoginStateListener stateListener = null;
  
  /**
   * Stays null until setDatabase is called; nothing in the hub creates it.
   */
  private DatabaseHelper database;
  private ForegroundMonitor foregroundMonitor = new ForegroundMonitor();
  /**
   * Package-visible; holds the selected terminal and its link, which most methods here fetch again
   * on each call instead of keeping a copy.
   */
  TerminalManager terminalManager = new TerminalManager();
  private ConfigStore configStore = new ConfigStore();  
  private UserManager sessionManager = new UserManager();
  private TermUpgradeInfo termUpgradeManager = new TermUpgradeInfo();
  private AppUpgradeInfo appUpgradeManager = new AppUpgradeInfo();
  /**
   * Non-null only while a push-to-talk capture is running; read and written only inside the
   * synchronized startTalk and stopTalk.
   */
  private AudioCapture talkCapture;
  private DataSyncManager dataSyncManager = new DataSyncManager(); 
  private FeatureSync compatibilityChecker = new FeatureSync();
  
  /**
   * Order matters: configStore is initialised and the status chains registered before the terminal
   * manager starts, the router gets its handlers before it starts, and the state listener exists
   * only once initNetwork has run. The memory monitor thread starts first and the watchdog thread
   * last.
   */
  private void startAll()
  {
    startMemoryMonitor();     
    initSessionListener();
    Logger.info("init user info"); 
    initUserInfo();    
    terminalManager.start();
    Logger.info("init server module"); 
    initServerModule();
    Logger.info("init p2p module"); 
    initNetwork();
    startWatchdog();
  }	
	
  private void startWatchdog()
  {
    new NoopThread(this).start();
  }

  /**
   * Ends the process with System.exit(0), so no code after this call runs. The foreground listener
   * is cleared before the managers stop, and the terminal link is closed before NetConnection's
   * static release.
   */
  public void shutdown()
  {
    foregroundMonitor.setListener(null);
    terminalManager.stop();
    eventBus.stop();
    termUpgradeManager.release();
    appUpgradeManager.release();
    closeConnection();
    NetConnection.release();
    System.exit(0);
  }
  
  private void startMemoryMonitor()
  {
    new MemoryMonitorThread(this).start();
  }

  private ServiceHub()
  {
  }

  /**
   * Double-checked start: the unlocked test reads the volatile started, which is set only after
   * startAll returns, so a thread that sees it non-null also sees a fully started hub. A thread
   * arriving during startup blocks on lock, then finds instance set and returns it without
   * starting again.
   */
  public static ServiceHub getInstance()
  {
    if (started == null)
    {
      synchronized (lock)
      {
        if (instance == null)
        {
          instance = new ServiceHub();
          instance.startAll();
          started = instance;
        }
      }
    }
    return instance;
  }

  private void initServerModule()
  {
    // Handlers go onto the router first so that they are in place by the time it runs.
    initMessaging();
    eventBus.start();
  }

  private void initSessionListener()
  {
    foregroundMonitor.setListener(new ForegroundSwitchListener(this));
  }

  private void initUserInfo()
  {
    configStore.init();
    registerProcessors();
  }

  /**
   * Seeds the map with one empty chain per status class, so later registerProcessor calls for
   * these classes attach to a chain and the terminal state updates in ProcessorChain run before
   * the attached processor.
   */
  private void registerProcessors()
  {
    ProcessorChain statusChain = new ProcessorChain();
    ProcessorChain detailChain = new ProcessorChain();
    registerProcessor(UserStatusEvent.class, statusChain);
    registerProcessor(UserStatusDetailEvent.class, detailChain);
  }

  public UserState getUserState()
  {
    return configStore.getUserState();
  }

  public UserInfo getLoginSession()
  {
    return sessionManager.getUserInfo();
  }

  public void saveSetting(String key, String value)
  {
    configStore.saveSetting(key, value);
  }

  /**
   * Unlike goOffline, this also calls selectTerm(-1) after refreshing the terminal list.
   */
  public void logout()
  {
    configStore.logout(); 
    terminalManager.refresh();
    selectTerm(-1);
  }

  public void goOffline()
  {
    configStore.goOffline();
    terminalManager.refresh();
  }

  public List<DeviceStatus> getTermList()
  {
    return terminalManager.getTermList();
  }

  /**
   * Called with true only from handleSyncReq, after a server sync request has been answered.
   */
  private void setAutoLogin(boolean b)
  {
    terminalManager.setAutoLogin(b);
  }

  /**
   * Logs in to the server with the given account; without a complete account
   * the terminal manager falls back to its automatic login.
   */
  public void login(String username, String passwd)
  {
    // Either value being null is enough to take the automatic path; empty strings are not checked
    // and still go to login.
    if (username == null || passwd == null) 
    {
      terminalManager.autoLogin();
    }
    else 
    {	    
      terminalManager.login(username, passwd);
    }
  }

  public void notifyStatus(String deviceId, byte type)
  {
    terminalManager.notifyStatus(deviceId, type);
  }

  /**
   * NetConnection's static setup comes first and the state listener is created last; initStub has
   * no body.
   */
  private void initNetwork()
  {
    NetConnection.initialize();
    initStub();
    initStateListener();
  }

  public void selectTerm(int termId)
  {
    terminalManager.selectTerm(termId);
  }

  /**
   * Prepares the current terminal link for use: the dedup state is reset, the shared state
   * listener and the inbound handlers are attached, and if login had already succeeded
   * LOGIN_SUCCEED is replayed. The login flag is read before the link is fetched. With no link it
   * returns null and attaches nothing; each call re-attaches the same handlers to the same link.
   */
  public NetConnection getConnection()
  {
    boolean loginSucc = terminalManager.isLoginSucceeded();
    NetConnection connection = terminalManager.getConnection();
    if (connection == null)
    {
      connection = null;
    }
    else
    {
      // Clearing lastState lets the next event through the dedup filter even if it equals the
      // state seen before.
      stateListener.resetState();
      connection.setStateListener(stateListener);
      connection.registerHandler(EmptyMessageM.class, messageHandler);
      connection.registerHandler(TextMessage.class, messageHandler);
      // ShortTextMessage goes to the live telecast manager instead of the shared handler.
      connection.registerHandler(ShortTextMessage.class, LiveTelecastManager.getInstance());
      connection.registerHandler(TripleByteMessage.class, messageHandler);
      // The replay also runs every LoginStateListener reaction for LOGIN_SUCCEED (record file
      // reset, feature sync, a new CallbackThread). Example: login done before this call, so
      // resetState sets lastState to null and the delegate receives LOGIN_SUCCEED; it would pass
      // without the reset too, since LOGIN_SUCCEED is never deduplicated.
      if (loginSucc)
      {
        stateListener.onEvent(StateEvent.LOGIN_SUCCEED);
      }
    }
    return connection;
  }

  /**
   * The link to a terminal not bound to this account, whose live telecast this phone watches: it
   * takes the place of the selected terminal's link and is prepared as getConnection does.
   */
  public NetConnection getConnection(DeviceStatus term)
  {
    terminalManager.connect(term);
    return getConnection();
  }

  public void closeConnection()
  {	     
    terminalManager.closeConnection();
  }

  /**
   * Sends only when the link exists and is in the LOGIN state; otherwise it returns null without
   * sending anything.
   */
  public Packet queryMessage(com.rendalin.lingtong.net.message.Message2 request)
  {
    NetConnection connection = terminalManager.getConnection();
    Packet response = null;
    if (connection != null && connection.getState() == ConnState.LOGIN)
    {
      response = connection.sendRequest(request);
    }
    return response;
  }

  /**
   * Replies to the inbound request req with rsp; outside the LOGIN state the reply is dropped with
   * no error or log.
   */
  public void sendRequest(com.rendalin.lingtong.net.message.Message2 req, LongValueMessage rsp)
  {
    NetConnection connection = terminalManager.getConnection();
    if (connection != null && connection.getState() == ConnState.LOGIN)
    {
      connection.reply(req, rsp);
    }
  }

  /**
   * Only one delegate is kept, so a second call replaces the first; this needs startup to have
   * created stateListener.
   */
  public void addListener(StateListener listener)
  {
    stateListener.setDelegate(listener);
  }

  /**
   * For the two status classes the map entry is a chain and the new processor becomes its next,
   * replacing whatever was set before, so each status class serves at most one processor beyond
   * the chain. Any other class simply maps to the new processor, overwriting an earlier one.
   */
  public void registerProcessor(Class<? extends Message2> clazz, EventProcessor filter)
  { 
    if (clazz == UserStatusEvent.class || clazz == UserStatusDetailEvent.class)
    {
      EventProcessor filterExist = processorMap.get(clazz);
      if (filterExist == null)
      {
        processorMap.put(clazz, filter);
      }
      else if (filterExist instanceof ProcessorChain)
      {
        ((ProcessorChain) filterExist).setNext(filter);            
      }
      else
      {
        Logger.errorFormat("impossible, %s 's filter is %s", clazz, filterExist);
      }
    }
    else
    {
      processorMap.put(clazz, filter);
    }
  }

  /**
   * Passes state events to the delegate, dropping repeats of the last state
   * except for LOGIN_SUCCEED.
   */
  class DedupStateListener implements StateListener
  {
    /**
     * Receives forwarded events; while it is null, events are neither forwarded nor remembered.
     */
    private StateListener delegate = null;
    /**
     * Last state seen while a delegate was set; null lets the next state through whatever it is.
     */
    private StateEvent lastState = null;
    
    public void setDelegate(StateListener delegate)
    {
      this.delegate = delegate;
    }

    /**
     * Trace with a delegate set: GO_OFFLINE then GO_OFFLINE forwards only the first, while
     * LOGIN_SUCCEED then LOGIN_SUCCEED forwards both. lastState is updated even when an event is
     * dropped.
     */
    @Override
    public void onEvent(StateEvent state)
    {
      if (delegate != null)
      {
        if (lastState == null || state == StateEvent.LOGIN_SUCCEED)
        {
          delegate.onEvent(state);
        }
        else if (lastState != state)
        {
          delegate.onEvent(state);
        }   
        lastState = state;
      }
    }

    public void resetState()
    {
      lastState = null;
    }   
  }

  /**
   * The listener that getConnection installs on terminal links: it runs its own reactions for
   * every event, repeats included, and only then lets the dedup logic decide what reaches the
   * delegate.
   */
  class LoginStateListener extends DedupStateListener
  {
    LoginStateListener()
    {
      super();
    }

    @Override
    public void onEvent(StateEvent state)
    {
      String remoteIp = null;
      boolean remoteIpOk = false;
      // With no active connection, the record file manager is reset with remoteIpOk false and a null
      // remote ip.
      NetConnection connection = getActiveConnection();
      if (connection != null)
      {
        remoteIpOk = connection.isRemoteIpOk();
        remoteIp = connection.getRemoteIp();
        Logger.info("remote ip: %s", remoteIp);
      }
      // Runs on every event; the first flag is true only for LOGIN_SUCCEED, so every other state
      // resets the record file manager as not logged in.
      RecordFileManager.getInstance().resetConnection((state == StateEvent.LOGIN_SUCCEED), remoteIpOk, remoteIp);
      if (state == StateEvent.LOGIN_SUCCEED) 
      { 
        // The sync is requested before the remote features are read, both on the thread delivering
        // the event; here the features are only logged.
        compatibilityChecker.requestFeatureSync();
        FeatureSet features = compatibilityChecker.getRemoteFeatures();
        DeviceStatus term = terminalManager.getSelectedTerm();
        Logger.info("term(%s)'s feature:[%s]", term != null ? term.getUid() : "null", features);
        // A new CallbackThread starts on every LOGIN_SUCCEED, including the replay from
        // getConnection.
        new CallbackThread(this).start();
      }
      
      // Both states close the terminal link; of the two, only GO_OFFLINE also stops watching a
      // live telecast.
      if (state == StateEvent.GO_OFFLINE || state == StateEvent.LOGIN_NO_RSP)
      {
        closeConnection();
      }
      
      if (state == StateEvent.GO_OFFLINE)
      {
        LiveTelecastManager.getInstance().stopWatching();
      }
      if (state == StateEvent.LOGIN_SUCCEED)
      {
      }
      // Forwarding comes last, so the reactions above happen even for repeated states that the
      // dedup step then drops.
      super.onEvent(state); 
    }

    /**
     * Acts only for a selected terminal bound by this account: it queries the terminal's
     * parameters synchronously on the calling thread and dispatches an EmptyEvent when isQueried
     * is true and isInitialized false. If no processor is registered for EmptyEvent, dispatchEvent
     * only logs an error.
     */
    final void checkBindingOnLogin()
    {
      DeviceStatus term = terminalManager.getSelectedTerm();
      if (term != null && term.getBindState() == DeviceStatus.BindState.BIND_BY_YOU)
      {
        com.rendalin.lingtong.service.result.DeviceStatus status = queryTermParam();
        if (status.isQueried() && !status.isInitialized())
        {
          dispatchEvent(new EmptyEvent());
        }
      }
    }
  }

  private void initMessaging()
  {
    // Three parties register with the router: the live telecast manager, the shared handler for
    // AccountRecord, and the data sync manager.
    LiveTelecastManager.getInstance().registerHandlers(eventBus);
    eventBus.registerHandler(AccountRecord.class, messageHandler);
    dataSyncManager.register(eventBus);
  }

  private void initStub()
  {    
  }

  private void initStateListener()
  {
    // A fresh listener has no delegate, so until addListener is called events trigger only its own
    // reactions.
    stateListener = new LoginStateListener();
  }

  /**
   * Looks up by the event's exact runtime class, so a subclass needs its own entry. A processor
   * accepts when getEventClass is null, as with ProcessorChain, or equals that class; otherwise
   * the event is logged as rejected and dropped. Handling runs synchronously on the caller's
   * thread.
   */
  public void dispatchEvent(Message2 event)
  {
    EventProcessor filter = processorMap.get(event.getClass());
    if (filter == null)
    {
      Logger.errorFormat("emit [%s], processor:null", event.toString());
    }
    else if (filter.getEventClass() == null || filter.getEventClass() == event.getClass())
    {
      Logger.info("emit [%s], processor:%s accept", event.toString(), filter.toString());
      filter.handle(event);
    }
    else
    {
      Logger.errorFormat("emit [%s], processor:%s reject", event.toString(), filter.toString());
    }
  }

  public MessageRouter getEventBus()
  {
    return eventBus;
  }

  /**
   * Returns the raw terminal link, possibly null, without the listener and handler setup that
   * getConnection performs.
   */
  public NetConnection getActiveConnection()
  {
    return terminalManager.getConnection();
  }

  /**
   * For the two status classes the chain stays in the map and only its next is cleared, so the
   * terminal state updates keep running; any other class loses its entry.
   */
  public void unregisterProcessor(Class<? extends Message2> clazz)
  {
    if (clazz == UserStatusEvent.class || clazz == UserStatusDetailEvent.class)
    {
      EventProcessor filterExist = processorMap.get(clazz);
      if (filterExist == null)
      {
        processorMap.remove(clazz);
      }
      else if (filterExist instanceof ProcessorChain)
      {
        ((ProcessorChain) filterExist).setNext(null);            
      }
      else
      {
        Logger.errorFormat("impossible, %s 's filter is %s", clazz, filterExist);
      }
    }
    else
    {
      processorMap.remove(clazz);
    }
  }

  public DatabaseHelper getDatabase()
  {
    return database;
  }

  public void setDatabase(DatabaseHelper database)
  {
    this.database = database;
  }

  public ForegroundMonitor getForegroundMonitor()
  {
    return foregroundMonitor;
  }

  /**
   * Each branch acknowledges the packet before acting on it. Packets of other classes, such as
   * EmptyMessageM, which getConnection also routes here, match no branch and are ignored.
   */
  class InboundPacketHandler implements MessageHandler
  {
    @Override
    public void handle(Packet message)
    {
      if (message instanceof TextMessage)
      {
        TextMessage textMessage = (TextMessage) message;
        handleFtpSyncReq(textMessage);
      }
      else if (message instanceof AccountRecord)
      {
        handleSyncReq((AccountRecord) message);
      }
      else if (message instanceof TripleByteMessage)
      {
        handleTermFaultNotify((TripleByteMessage) message);
      }
    }

    /**
     * A byte 0 reply goes out on the terminal link first, then the request text is handed to the
     * record file manager as snapshot downloads.
     */
    private void handleFtpSyncReq(TextMessage textMessage)
    {
      Logger.info("Receive ftp sync req, file dir:%s", textMessage.getText());
      ByteValueMessage2 rspMsg = new ByteValueMessage2();
      rspMsg.setValue((byte) 0);
      sendRequest(textMessage, rspMsg);    
      RecordFileManager.getInstance().addSnapDownloads(textMessage.getText());
    }    

    /**
     * Arrives through the router rather than the terminal link, so the byte 0 reply goes back
     * through the router's sendResponse; the session is then synced and automatic login switched
     * on.
     */
    private void handleSyncReq(AccountRecord message)
    {
      ByteValueMessage vmsg = new ByteValueMessage();
      vmsg.setValue((byte) 0);
      getEventBus().sendResponse(message, vmsg);
      sessionManager.sync();
      setAutoLogin(true);
    }

    /**
     * The acknowledgement is sent before the terminal check, so it goes out even when no terminal
     * is selected. getFirst is the fault code; a getSecond of 1 raises it, and any other value
     * clears it. Example: first 5, second 1 adds 5 to the registry and dispatches
     * TermRoleEvent(fromCode(5), true).
     */
    private void handleTermFaultNotify(TripleByteMessage tbmsg)
    {
      EmptyLongMessage rspMsg = new EmptyLongMessage();
      sendRequest(tbmsg, rspMsg);
      boolean fault = tbmsg.getSecond() == 1;
      DeviceStatus term = terminalManager.getSelectedTerm();
      if (term == null)
      {
        Logger.info("Hasn't term connection, ignore TermFaultNotifyReq");
      }
      else
      {
        FaultRegistry reg = term.getFaultRegistry();
        FaultType type = FaultType.fromCode(tbmsg.getFirst());
        if (fault)
        {
          reg.addFault(tbmsg.getFirst());
        }
        else
        {             
          reg.removeFault(tbmsg.getFirst());
        }
        TermRoleEvent event = new TermRoleEvent(type, fault);
        dispatchEvent(event);
      }
    }
  } 

  public TerminalManager getTerminalManager()
  {
    return terminalManager;
  }

  /**
   * Starts only the two upgrade managers; this is separate from the startup getInstance runs, and
   * shutdown releases them.
   */
  public void start()
  {
    termUpgradeManager.start();
    appUpgradeManager.start();
  }

  public ConfigStore getConfigManager()
  {
    return configStore;
  }

  public UserManager getSessionManager()
  {
    return sessionManager;
  }

  public DataSyncManager getDataSyncManager()
  {
    return dataSyncManager;
  }

  public TermUpgradeInfo getTermUpgradeManager()
  {
    return termUpgradeManager;
  }

  public AppUpgradeInfo getAppUpgradeManager()
  {
    return appUpgradeManager;
  }

  public FeatureSync getCompatibilityChecker()
  {
    return compatibilityChecker;
  }

  /**
   * Updates the terminal state on user status events, then forwards the
   * event to the next processor.
   */
  private class ProcessorChain implements EventProcessor
  {
    /**
     * The one processor after the chain, or null to end it; registerProcessor sets it and
     * unregisterProcessor clears it.
     */
    private EventProcessor next;
    
    public EventProcessor getNext()
    {
      return next;
    }

    public void setNext(EventProcessor next)
    {
      this.next = next;
    }

    /**
     * OFFLINE marks the terminal manager offline, ONLINE, UNKNOWN and KICKED refresh it, and other
     * states change nothing here; every event, detail events included, is then passed on.
     */
    @Override
    public void handle(Message2 event)
    {
      if (event instanceof UserStatusEvent)
      {
        UserState state = ((UserStatusEvent) event).getStatus();
        if (state == UserState.OFFLINE)
        {
          terminalManager.markOffline();
        }
        if (state == UserState.ONLINE
            || state == UserState.UNKNOWN
            || state == UserState.KICKED)
        {
          terminalManager.refresh();
        }
      }
      forwardEvent(event);
    }

    private void forwardEvent(Message2 event)
    {
      EventProcessor nextProcessor = getNext();
      if (nextProcessor != null)
      {
        nextProcessor.handle(event);
      }
    }

    /**
     * Returning null makes dispatchEvent accept an event of any class for this processor.
     */
    @Override
    public Class<? extends Message2> getEventClass()
    {
      return null;
    }
  }

  /**
   * Every operation below comes as a pair sharing one command class: the blocking form runs
   * createResponse on the caller's thread and casts the result to the type this operation expects,
   * so a response of another class throws ClassCastException; the listener form runs the same
   * command on a new RequestThread.
   */
  public InviteResult requestVerifyCode(NameRequest ordered)
  {
    MessageLookupAction task = new MessageLookupAction(); 
    task.setConfig(ordered);
    return (InviteResult) task.createResponse();
  }

  public void requestVerifyCode(NameRequest ordered, ResponseListener listener)
  {
    MessageLookupAction task = new MessageLookupAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  /**
   * Same pattern, built from a TerminalRequest with the reply cast to BindResult.
   */
  public BindResult resolveAndSend(TerminalRequest cmd)
  {
    ResolveAndSendTask task = new ResolveAndSendTask();
    task.setConfig(cmd);
    return (BindResult) task.createResponse();
  }

  public void resolveAndSend(TerminalRequest cmd, ResponseListener rspcb)
  {
    ResolveAndSendTask task = new ResolveAndSendTask();
    task.setConfig(cmd);
    sendCommand(task, rspcb);    
  }

  /**
   * Does nothing when there is no terminal link; resumeConnection below follows the same rule.
   */
  public void pauseConnection()
  {
    NetConnection connection = terminalManager.getConnection();
    if (connection != null)
    {
      connection.pause();
    }
  }

  public void resumeConnection()
  {
    NetConnection connection = terminalManager.getConnection();
    if (connection != null)
    {
      connection.resume();
    }
  }

  /**
   * Both forms build a fresh RecordRequest with nothing set on it, so the caller passes no
   * settings.
   */
  public AckG stopStream()
  {
    RecordRequest ordered = new RecordRequest();
    StopStreamTask task = new StopStreamTask(); 
    task.setConfig(ordered);
    return (AckG) task.createResponse();
  }

  public void stopStream(ResponseListener listener)
  {
    RecordRequest ordered = new RecordRequest();
    StopStreamTask task = new StopStreamTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  /**
   * The session request goes to GetFileListTask and the reply is taken as a MessageHolder.
   */
  public MessageHolder startLiveTelecast(SessionRequest ordered)
  {
    GetFileListTask task = new GetFileListTask(); 
    task.setConfig(ordered);
    return (MessageHolder) task.createResponse();
  }

  public void startLiveTelecast(SessionRequest ordered, ResponseListener listener)
  {
    GetFileListTask task = new GetFileListTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public ResultBase handleStartLiveTelecast(PlaybackRequest ordered)
  {
    RequestPlaybackAction task = new RequestPlaybackAction(); 
    task.setConfig(ordered);
    return (ResultBase) task.createResponse();
  }

  public void handleStartLiveTelecast(PlaybackRequest ordered, ResponseListener listener)
  {
    RequestPlaybackAction task = new RequestPlaybackAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public void handleJoinLiveTelecast(ServerRequest ordered, ResponseListener listener)
  {
    RequestServerAction task = new RequestServerAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public DisplayMessageResult handleJoinLiveTelecast(ServerRequest ordered)
  {
    RequestServerAction task = new RequestServerAction(); 
    task.setConfig(ordered);
    return (DisplayMessageResult) task.createResponse();
  }

  /**
   * Needs no request object; a new command is created for this one call and runs with no settings
   * applied.
   */
  public void cancelLiveTelecast(ResponseListener listener)
  {
    sendCommand(new GetTermTask(), listener);
  }

  public ItemBase cancelLiveTelecast()
  {
    return (ItemBase) new GetTermTask().createResponse();
  }

  /**
   * Push-to-talk on the live view, button pressed: the phone's microphone is captured until
   * stopTalk. The terminal link of this version has no voice channel, so the frames stay
   * on the phone.
   */
  public synchronized void startTalk()
  {
    // A second call while capturing keeps the running capture instead of starting another one.
    if (talkCapture == null)
    {
      talkCapture = new AudioCapture(8000);
      talkCapture.start();
    }
  }

  /** Push-to-talk released: the capture ends. */
  public synchronized void stopTalk()
  {
    if (talkCapture != null)
    {
      talkCapture.stop();
      // Clearing the field lets the next startTalk build a fresh capture.
      talkCapture = null;
    }
  }

  public void getMediaOn(ResponseListener listener)
  {
    getMedia(true, listener);
  }

  /**
   * Shares getMedia with the off variant; the flag alone decides whether the result is cast to
   * SubAckB or SubAckA.
   */
  public SubAckB getMediaOn()
  {
    return (SubAckB) getMedia(true);
  }

  public void getMediaOff(ResponseListener listener)
  {
    getMedia(false, listener);
  }

  public SubAckA getMediaOff()
  {
    return (SubAckA) getMedia(false);
  }

  /**
   * Both private getMedia forms put the flag into a new StreamRequest; the blocking one returns
   * the common base type so that each public caller casts to its own subtype.
   */
  private void getMedia(boolean enable, ResponseListener listener)
  {
    StreamRequest ordered = new StreamRequest(enable);
    GetMediaTask task = new GetMediaTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  private BaseAckA getMedia(boolean enable)
  {
    StreamRequest ordered = new StreamRequest(enable);
    GetMediaTask task = new GetMediaTask(); 
    task.setConfig(ordered);
    return (BaseAckA) task.createResponse();
  }

  public void getSync(AlarmRequest ordered, ResponseListener listener)
  {
    GetSyncTask task = new GetSyncTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public ParamResult getSync(AlarmRequest ordered)
  {
    GetSyncTask task = new GetSyncTask(); 
    task.setConfig(ordered);
    return (ParamResult) task.createResponse();
  }

  public void uploadPortrait(LocationRequest ordered, ResponseListener listener)
  {
    SendHeadMessageAction task = new SendHeadMessageAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public TerminalSettingsResult uploadPortrait(LocationRequest ordered)
  {
    SendHeadMessageAction task = new SendHeadMessageAction(); 
    task.setConfig(ordered);
    return (TerminalSettingsResult) task.createResponse();
  }

  public void queryBool(MediaRequest ordered, ResponseListener listener)
  {
    QueryBoolTask task = new QueryBoolTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public ConnectResult queryBool(MediaRequest ordered)
  {
    QueryBoolTask task = new QueryBoolTask(); 
    task.setConfig(ordered);
    return (ConnectResult) task.createResponse();
  }

  /**
   * No request object is built; the blocking form expects a DeviceInfo.
   */
  public void queryState(ResponseListener listener)
  {
    sendCommand(new QueryStateAction(), listener);
  }

  public DeviceInfo queryState()
  {
    return (DeviceInfo) new QueryStateAction().createResponse();
  }

  public void setNickname(TokenRequest ordered, ResponseListener listener)
  {
    SendTextMessageAction task = new SendTextMessageAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public GroupMemberResult setNickname(TokenRequest ordered)
  {
    SendTextMessageAction task = new SendTextMessageAction(); 
    task.setConfig(ordered);
    return (GroupMemberResult) task.createResponse();
  }

  public void setGender(ModeRequest ordered, ResponseListener listener)
  {
    UnbindAndRefreshAction task = new UnbindAndRefreshAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public GroupScheduleResult setGender(ModeRequest ordered)
  {
    UnbindAndRefreshAction task = new UnbindAndRefreshAction(); 
    task.setConfig(ordered);
    return (GroupScheduleResult) task.createResponse();
  }

  public void changePassword(RegisterRequest ordered, ResponseListener listener)
  {
    SelectiveQueryAction task = new SelectiveQueryAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public PasswordResult changePassword(RegisterRequest ordered)
  {
    SelectiveQueryAction task = new SelectiveQueryAction(); 
    task.setConfig(ordered);
    return (PasswordResult) task.createResponse();
  }

  /**
   * The blocking form is also called by LoginStateListener.checkBindingOnLogin, so there it runs
   * on whatever thread delivers the login event.
   */
  public void queryTermParam(ResponseListener listener)
  {
    sendCommand(new QueryTermParamAction(), listener);
  }

  public com.rendalin.lingtong.service.result.DeviceStatus queryTermParam()
  {
    return (com.rendalin.lingtong.service.result.DeviceStatus) new QueryTermParamAction().createResponse();
  }

  public void setTermName(NetConfig ordered, ResponseListener listener)
  {
    NetConfigAction task = new NetConfigAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public ConfigAck setTermName(NetConfig ordered)
  {
    NetConfigAction task = new NetConfigAction(); 
    task.setConfig(ordered);
    return (ConfigAck) task.createResponse();
  }

  public void setWifiPassword(InitConfig ordered, ResponseListener listener)
  {
    GetStatusTask task = new GetStatusTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public ResetAck setWifiPassword(InitConfig ordered)
  {
    GetStatusTask task = new GetStatusTask(); 
    task.setConfig(ordered);
    return (ResetAck) task.createResponse();
  }

  public void setVibrationLevel(PercentRequest ordered, ResponseListener listener)
  {
    PercentRequestAction task = new PercentRequestAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public AckD setVibrationLevel(PercentRequest ordered)
  {
    PercentRequestAction task = new PercentRequestAction(); 
    task.setConfig(ordered);
    return (AckD) task.createResponse();
  }

  public void setSleepTime(StateRequest ordered, ResponseListener listener)
  {
    StateRequestAction task = new StateRequestAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public AckA setSleepTime(StateRequest ordered)
  {
    StateRequestAction task = new StateRequestAction(); 
    task.setConfig(ordered);
    return (AckA) task.createResponse();
  }

  /**
   * The flag becomes the enabled value of a SwitchConfig before the command is built.
   */
  public ToggleAck getSettings(boolean cmd)
  {
    SwitchConfig c = new SwitchConfig();
    c.setEnabled(cmd);
    GetSettingsTask task = new GetSettingsTask();
    task.setConfig(c);
    return (ToggleAck) task.createResponse();
  }

  public void getSettings(boolean cmd, ResponseListener rspcb)
  {
    SwitchConfig c = new SwitchConfig();
    c.setEnabled(cmd);
    GetSettingsTask task = new GetSettingsTask();
    task.setConfig(c);
    sendCommand(task, rspcb);    
  }

  /**
   * The flag goes straight into the request: true sets muted to true.
   */
  public AckF setMute(boolean enable)
  {
    MuteRequest ordered = new MuteRequest();
    ordered.setMuted(enable);
    MuteRequestAction task = new MuteRequestAction(); 
    task.setConfig(ordered);
    return (AckF) task.createResponse();
  }

  public void setMute(boolean enable, ResponseListener listener)
  {
    MuteRequest ordered = new MuteRequest();
    ordered.setMuted(enable);
    MuteRequestAction task = new MuteRequestAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public void getVideoState(VideoRequest ordered, ResponseListener listener)
  {
    GetStateTask task = new GetStateTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public AckB getVideoState(VideoRequest ordered)
  {
    GetStateTask task = new GetStateTask(); 
    task.setConfig(ordered);
    return (AckB) task.createResponse();
  }

  public OnlineUserListResult setMessageNotify(ToggleRequest ordered)
  {
    BindAndRefreshAction task = new BindAndRefreshAction(); 
    task.setConfig(ordered);
    return (OnlineUserListResult) task.createResponse();
  }

  public void setMessageNotify(ToggleRequest ordered, ResponseListener listener)
  {
    BindAndRefreshAction task = new BindAndRefreshAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public OnlineUserResult setLiveInvitation(VolumeRequest ordered)
  {
    LookupRequestAction task = new LookupRequestAction(); 
    task.setConfig(ordered);
    return (OnlineUserResult) task.createResponse();
  }

  public void setLiveInvitation(VolumeRequest ordered, ResponseListener listener)
  {
    LookupRequestAction task = new LookupRequestAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public AckC syncTime(TimeRequest ordered)
  {
    GetPositionTask task = new GetPositionTask(); 
    task.setConfig(ordered);
    return (AckC) task.createResponse();
  }

  public void syncTime(TimeRequest ordered, ResponseListener listener)
  {
    GetPositionTask task = new GetPositionTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  /**
   * Same shape as setMute, with a SwitchRequest whose enabled value is the flag.
   */
  public AckE setSwitch(boolean enable)
  {
    SwitchRequest ordered = new SwitchRequest();
    ordered.setEnabled(enable);
    SwitchRequestAction task = new SwitchRequestAction(); 
    task.setConfig(ordered);
    return (AckE) task.createResponse();
  }

  public void setSwitch(boolean enable, ResponseListener listener)
  {
    SwitchRequest req = new SwitchRequest();
    req.setEnabled(enable);
    SwitchRequestAction task = new SwitchRequestAction(); 
    task.setConfig(req);
    sendCommand(task, listener);
  }

  /**
   * The timeout is stored unchanged as the request's duration, with no conversion here.
   */
  public NotifyResult formatTfCard(long timeout)
  {
    DurationRequest req = new DurationRequest();
    req.setDuration(timeout);
    FormatTfCardTask task = new FormatTfCardTask(); 
    task.setConfig(req);
    return (NotifyResult) task.createResponse();
  }

  public void formatTfCard(long timeout, ResponseListener listener)
  {
    DurationRequest req = new DurationRequest();
    req.setDuration(timeout);
    FormatTfCardTask task = new FormatTfCardTask(); 
    task.setConfig(req);
    sendCommand(task, listener);
  }

  /**
   * The chosen Priority travels in a PriorityConfig and the reply is cast to ModeAck.
   */
  public ModeAck setVibrationSensitivity(Priority priority)
  {
    PriorityConfig ordered = new PriorityConfig();
    ordered.setPriority(priority);
    GetDeviceInfoTask task = new GetDeviceInfoTask(); 
    task.setConfig(ordered);
    return (ModeAck) task.createResponse();
  }

  public void setVibrationSensitivity(Priority priority, ResponseListener listener)
  {
    PriorityConfig ordered = new PriorityConfig();
    ordered.setPriority(priority);
    GetDeviceInfoTask task = new GetDeviceInfoTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  /**
   * This operation has only a blocking form.
   */
  public CountResult readResult(ChannelRequest ordered)
  {
    ReadResultAction task = new ReadResultAction(); 
    task.setConfig(ordered);
    return (CountResult) task.createResponse();
  }

  public void getLocation(ResponseListener listener)
  {
    sendCommand(new GetLocationTask(), listener);
  }

  public LocationResult getLocation()
  {
    return (LocationResult) new GetLocationTask().createResponse();
  }

  public void waitTermState(UserRequest ordered, ResponseListener listener)
  {
    WaitTermStateTask task = new WaitTermStateTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public WakeResult waitTermState(UserRequest ordered)
  {
    WaitTermStateTask task = new WaitTermStateTask(); 
    task.setConfig(ordered);
    return (WakeResult) task.createResponse();
  }

  public void sendFeedback(AccountConfig ordered, ResponseListener listener)
  {
    SendPacketTask task = new SendPacketTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public EmptyResult sendFeedback(AccountConfig ordered)
  {
    SendPacketTask task = new SendPacketTask(); 
    task.setConfig(ordered);
    return (EmptyResult) task.createResponse();
  }

  public void getFlowList(ConfigRequest ordered, ResponseListener listener)
  {
    GetListTask task = new GetListTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public ItemListResult getFlowList(ConfigRequest ordered)
  {
    GetListTask task = new GetListTask(); 
    task.setConfig(ordered);
    return (ItemListResult) task.createResponse();
  }

  public OperationResult matchRcWait()
  {
    return (OperationResult) new MatchRcWaitAction().createResponse();
  }

  public void matchRcWait(ResponseListener listener)
  {
    sendCommand(new MatchRcWaitAction(), listener);
  }

  /**
   * The auth code travels as the text of a TextConfig; the reply is cast to LoginResult.
   */
  public LoginResult getParam(String authCode)
  {
    TextConfig req = new TextConfig();
    req.setText(authCode);
    GetParamTask task = new GetParamTask(); 
    task.setConfig(req);
    return (LoginResult) task.createResponse();
  }

  public void getParam(String authCode, ResponseListener listener)
  {
    TextConfig req = new TextConfig();
    req.setText(authCode);
    GetParamTask task = new GetParamTask(); 
    task.setConfig(req);
    sendCommand(task, listener);
  }

  /**
   * visitorNum travels as the text of a CapabilityRequest; the reply is cast to RegisterResult.
   */
  public RegisterResult getCapability(String visitorNum)
  {
    CapabilityRequest req = new CapabilityRequest();
    req.setText(visitorNum);
    GetCapabilityTask task = new GetCapabilityTask(); 
    task.setConfig(req);
    return (RegisterResult) task.createResponse();
  }

  public void getCapability(String visitorNum, ResponseListener listener)
  {
    CapabilityRequest req = new CapabilityRequest();
    req.setText(visitorNum);
    GetCapabilityTask task = new GetCapabilityTask(); 
    task.setConfig(req);
    sendCommand(task, listener);
  }

  /**
   * Only the listener form exists here, as for register and joinLiveTelecast below, so results
   * always arrive on a RequestThread.
   */
  public void sendPreviewRequest(PreviewRequest ordered, ResponseListener listener)
  {
    StartMonitorTask task = new StartMonitorTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  /**
   * Blocking only; the reply is cast to AckH.
   */
  public AckH setShootingTime(CountRequest ordered)
  {
    CountRequestAction task = new CountRequestAction(); 
    task.setConfig(ordered);
    return (AckH) task.createResponse();
  }

  public void register(DeviceRequest ordered, ResponseListener listener)
  {
    GetConfigTask task = new GetConfigTask(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  public void joinLiveTelecast(ViewRequest ordered, ResponseListener listener)
  {
    RequestViewAction task = new RequestViewAction(); 
    task.setConfig(ordered);
    sendCommand(task, listener);
  }

  /**
   * Returns at once; the listener is called later on the new thread, never on the caller's thread.
   */
  private void sendCommand(BaseCommand command, ResponseListener rspcb)
  {
    new RequestThread(command, rspcb).start();
  }

  /**
   * Runs a command off the caller's thread and hands its result to the listener.
   */
  class RequestThread extends Thread
  {
    private BaseCommand command;
    private ResponseListener listener;

    public RequestThread(BaseCommand command, ResponseListener listener)
    {
      this.command = command;
      this.listener = listener;
    }

    @Override
    public void run()
    {
      // createResponse runs here; with a null listener the command still executes and its result
      // is discarded.
      BaseResponse result = command.createResponse();
      if (listener != null)
      {
        listener.onResponse(result);
      }
    }
  }
}
