package kr.co.cyviro.insight;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import kr.co.cyviro.insight.lib.util.BSMap;
import kr.co.cyviro.insight.lib.util.SessionForWise;
import kr.co.cyviro.tracker.CyviRo;

/**
 * Every public call first checks CyviRoCore.FLAG_CONTEXT_STATUS and returns at once when it
 * is set. Most calls then check FLAG_SDK_LOCK_STATE, call iamLocked and skip the work. A skipped
 * call returns null, false or nothing, except sendTransaction, which returns true.
 */
public class WebTracker {

  //***********************************************************************************
  //  
  // 1. SDK initialization method
  //  
  //***********************************************************************************

  //    --------------------------------------------------------------------------------
  // < Description >
  //    Initializes the SDK with the given context and finishes the initialization.
  //    If the context or its application context is null, the SDK is marked as
  //    having no context and every later call of this class is ignored.
  //    --------------------------------------------------------------------------------
  public BSTracker init( Context _context ) {
    // A null context, or one whose getApplicationContext() is null, sets the context flag and
    // returns null. Nothing in this class clears the flag again, so from then on every guarded
    // method does nothing.
    if (_context == null || _context.getApplicationContext() == null) {
      CyviRoCore.FLAG_CONTEXT_STATUS = true;
      Log.i("DEBUG_CYVIRO_CONTEXT", "CyviRoCore.FLAG_CONTEXT_STATUS : " + CyviRoCore.FLAG_CONTEXT_STATUS );
      
      return null;
    }
    
    // init does not read the context flag itself, so it runs for any non-null context. Meta-data
    // flags are applied before initStart, and initEnd is called on the tracker that initStart
    // returned.
    CyviRoCore.applyMetaDataFlags(_context);
    BSTracker _tracker = CyviRoCore.initStart( _context );
    if (_tracker != null) _tracker.initEnd();

    return _tracker;
  }
  
  /**
   * This is the split form of init, for callers that add push or init data between initStart and
   * initEnd. Unlike init, it returns null when the context flag is already set.
   */
  public BSTracker initStart(Context _context) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    CyviRoCore.applyMetaDataFlags(_context);
    return BSTracker.getInstance().initStart( _context );
  }
  
  /**
   * The init steps check only the context flag and not the lock state, so they still run while the
   * SDK is locked.
   */
  public BSTracker initPushSet(String _project, String _pushkey) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    return BSTracker.getInstance().initPushSet(_project, _pushkey);
  }

  public void putInitData(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }    
    BSTracker.getInstance().putInitData(_key, _value );
  }
  
  public void initEnd() {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    BSTracker.getInstance().initEnd();
  }

  //***********************************************************************************
  //  
  // 2. Page start, ending method
  //  
  //***********************************************************************************

  public boolean sendTransaction() {
    // A true result does not mean a transaction was sent, because both the context flag and the
    // lock state also return true here.
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return true;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return true;
    }
    
    if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " sendTransaction ");
    return BSTracker.getInstance().sendTransaction(true);
  }
  /**
   * Returns null when the call is skipped, so callers must handle a null map as well as whatever
   * BSTracker.startPage returns.
   */
  public BSMap startPage(String _html5_url) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }
    
    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().startPage(_html5_url);
  }
  public void endPage(String _html5_url) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return;
    }    
    
    BSTracker.getInstance().endPage(_html5_url);
  }

  //***********************************************************************************
  //  
  // 3. Grouping data method
  //  
  //***********************************************************************************

  // --------------------------------------------------------------------------------
  // < Description > 
  // 현재 활동 중인 SDK 인스턴스의 데이터 영역객체를 관리하게 됩니다. 
  // --------------------------------------------------------------------------------

  // 3-1. Goal data group method
  public boolean containsGoalData(String _goal) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return false;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return false;
    }
    
    // Reads the current page map. The ...ById variants read the map from getCurrentPageMapById for
    // the given page id instead.
    return BSTracker.getInstance().getCurrentPageMap().containsGoalData(_goal);
  }

  /**
   * current page Goal data contains
   *
   * @param _pageId
   *            : page id
   * @param _goal
   *            : goal value
   */
  public boolean containsGoalDataById(String _pageId, String _goal) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return false;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return false;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).containsGoalData(_goal);
  }

  // 3-1. Goal data group method
  public BSMap putGoalData(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().putGoalData(_key, _value);
  }

  /**
   * current page Goal data put
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : goal key
   * @param _value
   *            : goal value
   */
  public BSMap putGoalDataById(String _pageId, String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).putGoalData(_key, _value);
  }

  public BSMap putGoalDataArray(String _key, String[] _list) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().putGoalDataArray(_key,
        _list);
  }

  /**
   * current page Goal data put
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : goal key
   * @param _list
   *            : goal string list
   */
  public BSMap putGoalDataArrayById(String _pageId, String _key, String[] _list) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).putGoalDataArray(_key, _list);
  }

  // 3-2.Page data group method
  public boolean containsPageData(String _key) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return false;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return false;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().containsPageData(
        _key);
  }

  /**
   * current page Page data contains
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : page key
   */
  public boolean containsPageDataById(String _pageId, String _key) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return false;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return false;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).containsPageData(_key);
  }

  public BSMap putPageData(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().putPageData(_key, _value);
  }

  /**
   * current page Page data put
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : page key
   * @param _value
   *            : page value
   */
  public BSMap putPageDataById(String _pageId, String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).putPageData(_key, _value);
  }

  /**
   * current page Page data get
   *
   * @param _key
   *            : page key
   */
  public Object getPageData(String _key) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().getPageData(_key);
  }

  /**
   * current page Page data get
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : page key
   */
  public Object getPageDataById(String _pageId, String _key) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).getPageData(_key);
  }

  /**
   * current page Page data get as string
   *
   * @param _key
   *            : page key
   */
  public String getPageDataString(String _key) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().getPageDataString(_key);
  }

  /**
   * current page Page data get as string
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : page key
   */
  public String getPageDataStringById(String _pageId, String _key) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).getPageDataString(_key);
  }

  // 3-3.Order data group method
  public boolean containsRevenueData(String _revenue) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return false;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return false;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().containsRevenueData(
        _revenue);
  }

  /**
   * current page Revenue data contains
   *
   * @param _pageId
   *            : page id
   * @param _revenue
   *            : revenue value
   */
  public boolean containsRevenueDataById(String _pageId, String _revenue) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return false;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return false;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).containsRevenueData(_revenue);
  }

  public BSMap putRevenueData(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().putRevenueData(_key,
        _value);
  }

  /**
   * current page Revenue data put
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : revenue key
   * @param _value
   *            : revenue value
   */
  public BSMap putRevenueDataById(String _pageId, String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).putRevenueData(_key, _value);
  }

  public BSMap putRevenueDataArray(String _key, String[] _list) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMap().putRevenueDataArray(_key,
        _list);
  }

  /**
   * current page Revenue data put
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : revenue key
   * @param _list
   *            : revenue string list
   */
  public BSMap putRevenueDataArrayById(String _pageId, String _key, String[] _list) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
    
    return BSTracker.getInstance().getCurrentPageMapById( _pageId ).putRevenueDataArray(_key, _list);
  }

  // 3-4.Session data group method
  public void putSessionData(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // This path writes through BSTracker and updates the document in the same call. Wrappers
      // such as setMember go through CyviRoCore.putSessionData instead.
      BSTracker.getInstance().putSessionData(_key, _value);

      // 즉시 업데이트
      BSTracker.getInstance().updateDocument();
    }
  }

  // 3-5. referrer method
  public BSMap putSessionReferrer(String _referrer) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
      return null;
    }
 
    // Despite the session-style name, the referrer is written into the current page map.
    return BSTracker.getInstance().getCurrentPageMap().putSessionReferrer(_referrer);
  }





  //***********************************************************************************
  //  
  // 4. data group wrapper method
  //  
  //***********************************************************************************
  // --------------------------------------------------------------------------------
  // < Description > 
  // 앞선 그룹 데이터 관리 Method 들을 보다 쉽게 사용하도록 wrapping 해 놓은 Method 군입니다. 
  // --------------------------------------------------------------------------------

  // 4-1.Goal data group wrapper method
  public void setGoal(String _key, int _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setGoal  " + _key+"/"+_value );      
      // The int is boxed, so goal values set here are Integers, while setGoalCustomMvtTag stores
      // Strings in the same group.
      CyviRoCore.putGoalData(_key, Integer.valueOf(_value));
    }
  }

  /**
   * put goal
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : key
   * @param _value
   *            : value
   */
  public void setGoalById(String _pageId, String _key, int _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalDataById(_pageId, _key, Integer.valueOf(_value));
    }
  }

  /**
   * set goal about result of push notification's reception
   *
   * @param _flag
   *            : flag about accept push message (accept:true / reject:false)
   */
  public void setAcceptPushReceived(boolean _flag) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (_flag) {
      // Only true writes the goal, with value 1 under "g30", the code PUSH_ACCEPT also returns.
      // False writes nothing and leaves any earlier value in place.
      CyviRoCore.putGoalData("g30", Integer.valueOf(1));
    }
  }

  /**
   * set goal about result of push notification's reception by page id
   *
   * @param _pageId
   *            : page id
   * @param _flag
   *            : flag about accept push message (accept:true / reject:false)
   */
  public void setAcceptPushReceivedById(String _pageId, boolean _flag) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (_flag) {
      CyviRoCore.putGoalDataById(_pageId, "g30", Integer.valueOf(1));
    }
  }

  public void setGoalCustomMvtTag(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // This is the goal-group twin of setCustomMvtTag (page group) and setOrderCustomMvtTag
      // (revenue group). The key is not checked.
      CyviRoCore.putGoalData(_key, _value);
    }
  }

  public void setGoalCustomMvtTagById(String _pageId, String _key,
      String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalDataById(_pageId, _key, _value);
    }
  }

  /**
   * save product code.
   *
   * @param _pnc
   *            : product code
   */
  public void setGoalProduct(String _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // "pnc" is written even for a null or empty code; only the exhibit lookup below needs a
      // non-empty code.
      CyviRoCore.putGoalData("pnc", _pnc);
      if (_pnc != null && !_pnc.equals("")) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        // Looks up exhibits for this code in SessionForWise, where setExhibit records them with
        // noteExhibit. "exhibit" is written only for a non-null, non-empty result, so otherwise
        // any earlier "exhibit" value is left as it was.
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putGoalDataArray("exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * save product code. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _pnc
   *            : product code
   */
  public void setGoalProductById(String _pageId, String _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // Same steps as setGoalProduct, applied to the page map for _pageId.
      CyviRoCore.putGoalDataById(_pageId, "pnc", _pnc);
      if (_pnc != null && !_pnc.equals("")) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putGoalDataArrayById(_pageId, "exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * goal에 상품코드 목록 저장
   *
   * @param _pnc
   *            : 상품코드 목록
   */
  public void setGoalProductArray(String[] _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // "pnc" is written even for a null array, and the lookup below runs only when there is at
      // least one code. Arrays.asList wraps _pnc rather than copying it.
      CyviRoCore.putGoalDataArray("pnc", _pnc);
      if (_pnc != null && _pnc.length > 0) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putGoalDataArray("exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * goal에 상품코드 목록 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pnc
   *            : 상품코드 목록
   */
  public void setGoalProductArrayById(String _pageId, String[] _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalDataArrayById(_pageId, "pnc", _pnc);
      if (_pnc != null && _pnc.length > 0) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putGoalDataArrayById(_pageId, "exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * goal에 제품유형 저장
   *
   * @param _pncSubTp
   *            : 제품 유형
   */
  public void setGoalProductType(String _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsGoalData("pnc")) {
      // Written only when goal data already holds "pnc", so setGoalProduct must be called first;
      // otherwise the type is dropped without a log.
      CyviRoCore.putGoalData("pncSubTp", _pncSubTp);
    }
  }

  /**
   * goal에 제품유형 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pncSubTp
   *            : 제품유형
   */
  public void setGoalProductTypeById(String _pageId, String _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsGoalDataById(_pageId, "pnc")) {
      CyviRoCore.putGoalDataById(_pageId, "pncSubTp", _pncSubTp);
    }
  }

  /**
   * goal에 제품유형 목록 저장
   *
   * @param _pncSubTp
   *            : 제품유형 목록
   */
  public void setGoalProductTypeArray(String[] _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsGoalData("pnc")) {
      // Same rule: without a goal "pnc" the type list is dropped.
      CyviRoCore.putGoalDataArray("pncSubTp", _pncSubTp);
    }
  }

  /**
   * goal에 제품유형 목록 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pncSubTps
   *            : 제품유형 목록
   */
  public void setGoalProductTypeArrayById(String _pageId, String[] _pncSubTps) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsGoalDataById(_pageId, "pnc")) {
      CyviRoCore.putGoalDataArrayById(_pageId, "pncSubTp", _pncSubTps);
    }
  }

  /**
   * goal에 상품 분류 저장
   *
   * @param _png
   *            : 상품 분류
   */
  public void setGoalProductCategory(String _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalData("png", _png);
    }
  }

  /**
   * goal에 상품 분류 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _png
   *            : 상품 분류
   */
  public void setGoalProductCategoryById(String _pageId, String _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalDataById(_pageId, "png", _png);
    }
  }

  /**
   * goal에 상품 분류 목록 저장
   *
   * @param _png
   *            : 상품 분류 목록
   */
  public void setGoalProductCategoryArray(String[] _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalDataArray("png", _png);
    }
  }

  /**
   * goal에 상품 분류 목록 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _png
   *            : 상품 분류 목록
   */
  public void setGoalProductCategoryArrayById(String _pageId, String[] _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalDataArrayById(_pageId, "png", _png);
    }
  }

  // 4-2.page data group wrapper method
  // exhibit is saved only when product data and page identity "PDV" are set
  public void setExhibit(String _exhibit) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // The casts expect Strings, which is how setProduct and setPageIdentity store these two
      // keys.
      String productCode = (String) CyviRoCore.getPageData("pnc");
      String pageIdentity = (String) CyviRoCore.getPageData("pi");
      // Exhibit data needs a product code that is non-null, non-empty and not "_N_", set by
      // setProduct. It also needs the page identity to be exactly "PDV" (case-sensitive), set by
      // setPageIdentity. Call those two first.
      if (productCode != null && !productCode.equals("") && !productCode.equals("_N_")) {
        if (pageIdentity != null && pageIdentity.equals("PDV")) {
          if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setExhibit  " + _exhibit );     
          CyviRoCore.putPageData("exhibit", _exhibit);
          // The same pnc and exhibit pair goes to SessionForWise, so that later setGoalProduct and
          // setOrderProduct lookups can find it.
          SessionForWise.getInstance().noteExhibit(
              (String) CyviRoCore.getPageData("pnc"), _exhibit);
        }
        else {
          // These two messages are logged whatever FLAG_OF_PRINT_LOG says.
          Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up page identity data before to set up exhibit data.");
        }
      }
      else {
        Log.i("DEBUG_CYVIRO_CALLSTACK", "Please set up product data before to set up exhibit data.");
      }
    }
  }

  /**
   * save product code, product name.
   *
   * @param _pnc
   *            : product code
   * @param _pncNm
   *            : product name
   */
  public void setProduct(String _pnc, String _pncNm) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProduct  " + _pnc+"/"+_pncNm );
      // A null name, or "undefined" in any letter case, is stored as "". For example, "UNDEFINED"
      // becomes "". The code _pnc is stored unchanged, null included.
      if (_pncNm == null) {
        _pncNm = "";
      }
      else if (_pncNm.equalsIgnoreCase("undefined")) {
        _pncNm = "";
      }

      CyviRoCore.putPageData("pnc", _pnc);
      CyviRoCore.putPageData("pncNm", _pncNm);
    }
  }

  /**
   * save product code, product name. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _pnc
   *            : product code
   * @param _pncNm
   *            : product name
   */
  public void setProductById(String _pageId, String _pnc, String _pncNm) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (_pncNm == null) {
        _pncNm = "";
      }
      else if (_pncNm.equalsIgnoreCase("undefined")) {
        _pncNm = "";
      }

      CyviRoCore.putPageDataById(_pageId, "pnc", _pnc);
      CyviRoCore.putPageDataById(_pageId, "pncNm", _pncNm);
    }
  }

  /**
   * page에 제품 유형 저장
   *
   * @param _pncSubTp
   *            : 제품 유형
   */
  public void setProductType(String _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsPageData("pnc")) {
      // Written only when page data already holds "pnc", so setProduct must come first.
      CyviRoCore.putPageData("pncSubTp", _pncSubTp);
    }
  }

  /**
   * page에 제품 유형 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pncSubTp
   *            : 제품 유형
   */
  public void setProductTypeById(String _pageId, String _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsPageDataById(_pageId, "pnc")) {
      CyviRoCore.putPageDataById(_pageId, "pncSubTp", _pncSubTp);
    }
  }

  /**
   * page에 상품분류, 분류명 저장
   *
   * @param _png
   *            : 상품분류
   * @param _pngNm
   *            : 상품분류명
   */
  public void setProductCategory(String _png, String _pngNm) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setProductCategory  " + _png +"/"+ _pngNm );
      // Same rule as setProduct: a null category name or "undefined" in any case becomes "", and
      // _png is stored as given.
      if (_pngNm == null) {
        _pngNm = "";
      }
      else if (_pngNm.equalsIgnoreCase("undefined")) {
        _pngNm = "";
      }

      CyviRoCore.putPageData("png", _png);
      CyviRoCore.putPageData("pngNm", _pngNm);
    }
  }

  /**
   * page에 상품분류, 분류명 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _png
   *            : 상품분류
   * @param _pngNm
   *            : 상품분류명
   */
  public void setProductCategoryById(String _pageId, String _png, String _pngNm) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (_pngNm == null) {
        _pngNm = "";
      }
      else if (_pngNm.equalsIgnoreCase("undefined")) {
        _pngNm = "";
      }

      CyviRoCore.putPageDataById(_pageId, "png", _png);
      CyviRoCore.putPageDataById(_pageId, "pngNm", _pngNm);
    }
  }

  public void setOrderCustomMvtTag(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // This is the revenue-group twin of setCustomMvtTag; any key is accepted.
      CyviRoCore.putRevenueData(_key, _value);
    }
  }

  public void setOrderCustomMvtTagById(String _pageId, String _key,
      String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataById(_pageId, _key, _value);
    }
  }

  // 4-3.Order data group wrapper method
  /**
   * save product code.
   *
   * @param _pnc
   *            : product code
   */
  public void setOrderProduct(String _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // This log follows CyviRo.FLAG_OF_PRINT_LOG, not the CyviRoCore flag used by the
      // page and goal wrappers.
      if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO","setOrderProduct : " + _pnc);
      CyviRoCore.putRevenueData("pnc", _pnc);
      if (_pnc != null && !_pnc.equals("")) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putRevenueDataArray("exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * save product code. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _pnc
   *            : product code
   */
  public void setOrderProductById(String _pageId, String _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataById(_pageId, "pnc", _pnc);
      if (_pnc != null && !_pnc.equals("")) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putRevenueDataArrayById(_pageId, "exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * revenue에 상품코드 목록 저장
   *
   * @param _pnc
   *            : 상품코드 목록
   */
  public void setOrderProductArray(String[] _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // The null check covers only the logging loop; putRevenueDataArray below still receives _pnc
      // as given, null included.
      if (_pnc != null) {
        for (String _provisionalPNC : _pnc) {
          if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO","setOrderProductArray : " + _provisionalPNC);
        }
      }
      
      CyviRoCore.putRevenueDataArray("pnc", _pnc);
      if (_pnc != null && _pnc.length > 0) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putRevenueDataArray("exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * revenue에 상품코드 목록 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pnc
   *            : 상품코드 목록
   */
  public void setOrderProductArrayById(String _pageId, String[] _pnc) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataArrayById(_pageId, "pnc", _pnc);
      if (_pnc != null && _pnc.length > 0) {
        List<String> _collectionPNC = Arrays.asList(_pnc);
        String[] _exhibit = SessionForWise.getInstance().getExhibit(
            _collectionPNC);
        if (_exhibit != null && _exhibit.length > 0) {
          CyviRoCore.putRevenueDataArrayById(_pageId, "exhibit", _exhibit);
        }
      }
    }
  }

  /**
   * revenue에 제품유형 저장
   *
   * @param _pncSubTp
   *            : 제품유형
   */
  public void setOrderProductType(String _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsRevenueData("pnc")) {
      // Written only when revenue data already holds "pnc", so setOrderProduct or
      // setOrderProductArray must come first.
      CyviRoCore.putRevenueData("pncSubTp", _pncSubTp);
    }
  }

  /**
   * revenue에 제품유형 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pncSubTp
   *            : 제품유형
   */
  public void setOrderProductTypeById(String _pageId, String _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsRevenueDataById(_pageId, "pnc")) {
      CyviRoCore.putRevenueDataById(_pageId, "pncSubTp", _pncSubTp);
    }
  }

  /**
   * revenue에 제품유형 목록 저장
   *
   * @param _pncSubTp
   *            : 제품유형 목록
   */
  public void setOrderProductTypeArray(String[] _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsRevenueData("pnc")) {
      // Same rule: without a revenue "pnc" the type list is dropped.
      CyviRoCore.putRevenueDataArray("pncSubTp", _pncSubTp);
    }
  }

  /**
   * revenue에 제품유형 목록 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _pncSubTp
   *            : 제품유형 목록
   */
  public void setOrderProductTypeArrayById(String _pageId, String[] _pncSubTp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else if (CyviRoCore.containsRevenueDataById(_pageId, "pnc")) {
      CyviRoCore.putRevenueDataArrayById(_pageId, "pncSubTp", _pncSubTp);
    }
  }

  /**
   * revenue에 상품 분류 저장
   *
   * @param _png
   *            : 상품분류
   */
  public void setOrderProductCategory(String _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueData("png", _png);
    }
  }

  /**
   * revenue에 상품 분류 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _png
   *            : 상품분류
   */
  public void setOrderProductCategoryById(String _pageId, String _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataById(_pageId, "png", _png);
    }
  }

  /**
   * revenue에 상품 분류 목록 저장
   *
   * @param _png
   *            : 상품분류 목록
   */
  public void setOrderProductCategoryArray(String[] _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataArray("png", _png);
    }
  }

  /**
   * revenue에 상품 분류 목록 저장(pageId 입력으로 처리)
   *
   * @param _pageId
   *            : page id
   * @param _png
   *            : 상품분류 목록
   */
  public void setOrderProductCategoryArrayById(String _pageId, String[] _png) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataArrayById(_pageId, "png", _png);
    }
  }

  /**
   * revenue에 구매 가격 저장.
   *
   * @param _amt
   *            : 구매 가격
   */
  public void setOrderAmount(int _amt) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO","setOrderAmount : " + _amt);
      
      // Stored as a boxed Integer, while the array form stores the int[] as given.
      CyviRoCore.putRevenueData("amt", Integer.valueOf(_amt));
    }
  }

  /**
   * revenue에 구매 가격 저장(pageId 입력으로 처리).
   *
   * @param _pageId
   *            : page id
   * @param _amt
   *            : 구매 가격
   */
  public void setOrderAmountById(String _pageId, int _amt) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataById(_pageId, "amt", Integer.valueOf(_amt));
    }
  }

  /**
   * revenue에 상품별 구매 가격 목록 저장. ex) {100, 200}, 100 => 사과,/ 200=> 천도복숭아
   *
   * @param _amt
   *            : 상품별 구매 가격 목록
   */
  public void setOrderAmountArray(int[] _amt) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // _amt must not be null, because the logging loop iterates it before the store.
      for (int _provisionalAmt : _amt) {
        if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO","setOrderAmountArray : " + _provisionalAmt);
      }
      
      CyviRoCore.putRevenueDataArray("amt", _amt);
    }
  }

  /**
   * revenue에 상품별 구매 가격 목록 저장(pageId 입력으로 처리). ex)
   * {100, 200}, 100 => 사과,/ 200=> 천도복숭아
   *
   * @param _pageId
   *            : page id
   * @param _amt
   *            : 상품별 구매 가격 목록
   */
  public void setOrderAmountArrayById(String _pageId, int[] _amt) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataArrayById(_pageId, "amt", _amt);
    }
  }

  /**
   * revenue에 구매 개수 저장.
   *
   * @param _ea
   *            : 구매 개수
   */
  public void setOrderQuantity(int _ea) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO","setOrderQuantity : " + _ea);
      CyviRoCore.putRevenueData("ea", Integer.valueOf(_ea));
    }
  }

  /**
   * revenue에 구매 개수 저장(pageId 입력으로 처리).
   *
   * @param _pageId
   *            : page id
   * @param _ea
   *            : 구매 개수
   */
  public void setOrderQuantityById(String _pageId, int _ea) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataById(_pageId, "ea", Integer.valueOf(_ea));
    }
  }

  /**
   * revenue에 상품별 구매 개수 목록 저장. ex) {1, 2}, 1 => 사과,/ 2=> 천도복숭아
   *
   * @param _ea
   *            : 상품별 구매 개수 목록
   */
  public void setOrderQuantityArray(int[] _ea) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // _ea must not be null, because the logging loop iterates it before the store.
      for (int _provisionalEa : _ea) {
        if (CyviRo.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO","setOrderQuantityArray : " + _provisionalEa);
      }
      
      CyviRoCore.putRevenueDataArray("ea", _ea);
    }
  }

  /**
   * revenue에 상품별 구매 개수 목록 저장(pageId 입력으로 처리). ex) {1, 2}, 1 => 사과,/ 2=>
   * 천도복숭아
   *
   * @param _pageId
   *            : page id
   * @param _ea
   *            : 상품별 구매 개수 목록
   */
  public void setOrderQuantityArrayById(String _pageId, int[] _ea) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueDataArrayById(_pageId, "ea", _ea);
    }
  }

  /**
   * page data property wrapper method, page에 컨텐츠 명 저장
   *
   * @param _cp
   *            : 컨텐츠 명
   */
  public void setContents(String _cp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setContents  " + _cp );
      CyviRoCore.putPageData("cp", _cp);
    }
  }

  /**
   * page data property wrapper method. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _cp
   *            : 컨텐츠 명
   */
  public void setContentsById(String _pageId, String _cp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageDataById(_pageId, "cp", _cp);
    }
  }

  /**
   * page data wrapper method. page에 페이지 식별자 저장.
   *
   * @param _pageIdentity
   *            : 페이지 식별자
   */
  public void setPageIdentity(String _pageIdentity) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setPageIdentity  " + _pageIdentity );      
      CyviRoCore.putPageData("pi", _pageIdentity);
    }
  }

  /**
   * page data wrapper method. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _pageIdentity
   *            : 페이지 식별자
   */
  public void setPageIdentityById(String _pageId, String _pageIdentity) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageDataById(_pageId, "pi", _pageIdentity);
    }
  }

  /**
   * page data wrapper method. page에 검색 키워드 저장
   *
   * @param _ikwd
   *            : 검색 키워드
   */
  public void setSearchKeyword(String _ikwd) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageData("ikwd", _ikwd);
    }
  }

  /**
   * goal data property wrapper method, goal에 검색 키워드 저장
   *
   * @param _ikwd
   *            : 검색 키워드
   */
  public void setGoalSearchKeyword(String _ikwd) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putGoalData("ikwd", _ikwd);
    }
  }

  /**
   * revenue data property wrapper method, revenue에 검색 키워드 저장
   *
   * @param _ikwd
   *            : 검색 키워드
   */
  public void setOrderSearchKeyword(String _ikwd) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putRevenueData("ikwd", _ikwd);
    }
  }

  /**
   * page data property wrapper method. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _ikwd
   *            : 검색 키워드
   */
  public void setSearchKeywordById(String _pageId, String _ikwd) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageDataById(_pageId, "ikwd", _ikwd);
    }
  }

  /**
   * page data wrapper method. page에 전체 검색 결과 수 저장
   *
   * @param _ikwdRs
   *            : 전체 검색 결과 수
   */
  public void setSearchKeywordResult(int _ikwdRs) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageData("ikwdRs", Integer.valueOf(_ikwdRs));
    }
  }

  /**
   * page data wrapper method. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _ikwdRs
   *            : 전체 검색 결과 수
   */
  public void setSearchKeywordResultById(String _pageId, int _ikwdRs) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageDataById(_pageId, "ikwdRs", Integer.valueOf(_ikwdRs));
    }
  }

  /**
   * page data wrapper method, page에 검색 결과 그룹 저장
   *
   * @param _ikwdGrp
   *            : 검색 결과 그룹
   */
  public void setSearchKeywordCategory(String _ikwdGrp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageData("ikwdGrp", _ikwdGrp);
    }
  }

  /**
   * page data wrapper method. (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _ikwdGrp
   *            : 검색 결과 그룹
   */
  public void setSearchKeywordCategoryById(String _pageId, String _ikwdGrp) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageDataById(_pageId, "ikwdGrp", _ikwdGrp);
    }
  }

  /**
   * session data wrapper method. 회원/비회원으로 구분하고 싶다면 MEMBER or NON_MEMBER 를 인자로 함께 보냅니다.
   *
   * @param _member
   *            : 회원 여부
   */
  public void setMember(String _member) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // Takes the values from MEMBER() or NON_MEMBER(); nothing here checks the argument.
      CyviRoCore.putSessionData("mbr", _member);
    }
  }

  /**
   * setMember()로 저장한 회원 여부 값을 반환합니다.
   */
  public String getMember() {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    // Reads run even while the SDK is locked; only the context flag stops them.
    return BSTracker.getInstance().getSessionStringData("mbr");
  }

  /**
   * session data wrapper method. 성별을 GENDER_FEMALE, GENDER_MALE, GENDER_ETC 를 인자로
   * 함께 보냅니다.
   *
   * @param _sex
   *            : 성별
   */
  public void setGender(String _sex) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putSessionData("sex", _sex);
    }
  }

  /**
   * setGender()로 저장한 성별 값을 반환합니다.
   */
  public String getGender() {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    // Same as getMember: no lock check.
    return BSTracker.getInstance().getSessionStringData("sex");
  }

  /**
   * session data wrapper method. 나이를 AGE_0_TO_9, AGE_10_TO_19, AGE_20_TO_29,
   * AGE_30_TO_39, AGE_40_TO_49, AGE_50_TO_59, AGE_60_OVER 를 인자로 함께 보냅니다.
   *
   * @param _age
   *            : 연령대
   */
  public void setAge(String _age) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putSessionData("age", _age);
    }
  }

  /**
   * setAge()로 저장한 연령대 값을 반환합니다.
   */
  public String getAge() {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return null;
    }

    // Same as getMember: no lock check.
    return BSTracker.getInstance().getSessionStringData("age");
  }

  /**
   * session data wrapper method. USER_ATTRIBUTE_1 ~ USER_ATTRIBUTE_5, MEMBER_LEVEL,
   * MEMBER_CODE 키에만 값을 저장하고, 그 외 키는 무시합니다.
   *
   * @param _name
   *            : 키 이름
   * @param _value
   *            : 키 값
   */
  public void setUserAttribute(String _name, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // _name must not be null, since a switch on a null String throws NullPointerException. Keys
      // outside these seven are dropped without a log. USER_ATTRIBUTE_6 and USER_ATTRIBUTE_7
      // return the same keys as MEMBER_LEVEL and MEMBER_CODE, so they are accepted too.
      switch (_name) {
        case "uvp1":
          CyviRoCore.putSessionData("uvp1", _value);
          break;
        case "uvp2":
          CyviRoCore.putSessionData("uvp2", _value);
          break;        
        case "uvp3":
          CyviRoCore.putSessionData("uvp3", _value);
          break;
        case "uvp4":
          CyviRoCore.putSessionData("uvp4", _value);
          break;
        case "uvp5":
          CyviRoCore.putSessionData("uvp5", _value);
          break;
        case "memLvl":
          CyviRoCore.putSessionData("memLvl", _value);
          break;
        case "memCd":
          CyviRoCore.putSessionData("memCd", _value);
          break;
      }
    }
  }

  //    --------------------------------------------------------------------------------
  // < Description > 
  // 페이지에 마케팅 정보가 있는 경우 해당 키값을 지정하고, 값을 지정합니다. 
  // 키 이름으로 CUSTOM_MVT_TAG_1, CUSTOM_MVT_TAG_2, CUSTOM_MVT_TAG_3 을 제공합니다. 
  //    --------------------------------------------------------------------------------
  public void setCustomMvtTag(String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      // Any key is written to page data, unlike setUserAttribute, which accepts only a fixed key
      // list.
      CyviRoCore.putPageData(_key, _value);
    }
  }

  /**
   * (By page id)
   *
   * @param _pageId
   *            : page id
   * @param _key
   *            : 키 이름
   * @param _value
   *            : 키 값
   */
  public void setCustomMvtTagById(String _pageId, String _key, String _value) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      CyviRoCore.putPageDataById(_pageId, _key, _value);
    }
  }

  /**
   * SDK 내부 Default Internal Event Set Method.
   *
   * @param _eventName
   *            : 이벤트 이름
   */
  public void setInternalEvent(String _eventName) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    // There is no lock check here; the call delegates with a time of 0.
    CyviRoCore.setInternalEventWithTime(_eventName, 0);
  }

  /**
   * SDK 내부 Default Internal Event Set Method.
   *
   * @param _eventName
   *            : 이벤트 이름
   * @param _time
   *            : 이벤트와 함께 전달되는 시간 값 (setInternalEvent 는 0)
   */
  public void setInternalEventWithTime(String _eventName, int _time) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    if (CyviRoCore.FLAG_SDK_LOCK_STATE) {
      CyviRoCore.iamLocked();
    }
    else {
      if (CyviRoCore.FLAG_OF_PRINT_LOG) Log.i("DEBUG_CYVIRO_CALLSTACK", BSTracker.getInstance().getCurrentPagePath() + " setInnerEvent  " + _eventName );
      
      BSTracker.getInstance().setInternalEvent(_eventName, _time);
    }
  }

  /**
   * 세션의 시간을 연장하기 위한 메소드입니다.
   *
   * @param _extensionTime
   *            : 연장 시간
   */
  public void extensionOfSessionTime(long _extensionTime) {
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    // Runs without a lock check; only the context flag stops it.
    BSTracker.getInstance().extensionOfSessionTime(_extensionTime);
  }

  /**
   * Sets a goal (g11 ~ g20) by the combination of payment type and payment detail code.
   *
   * @param _paymentType
   *            : payment type code
   * @param _paymentDetail
   *            : payment detail code
   */
  public void setPaymentTypeForOllehTv(String _paymentType,String _paymentDetail){
    if (CyviRoCore.FLAG_CONTEXT_STATUS){
      return;
    }

    try{
      // Nulls become "" so the equals calls cannot throw, and a null detail matches the "" rows.
      // Only the first matching pair sets a goal, always with value 1, through CyviRo.setGoal
      // using this class's GOAL_ codes. For example, ("HP", null) sets g11, ("HP", "TP") sets g17,
      // and ("NP", "") sets nothing. An exception inside the block is caught and ignored, so the
      // caller never sees it.
      if(_paymentType==null) _paymentType = "";
      if(_paymentDetail==null) _paymentDetail = "";
      if(_paymentType.equals("HP") && _paymentDetail.equals("")) CyviRo.setGoal(GOAL_11(), 1);
      else if(_paymentType.equals("SA") && _paymentDetail.equals("")) CyviRo.setGoal(GOAL_12(), 1);
      else if(_paymentType.equals("DP") && _paymentDetail.equals("")) CyviRo.setGoal(GOAL_13(), 1);
      else if(_paymentType.equals("CD") && _paymentDetail.equals("")) CyviRo.setGoal(GOAL_14(), 1);
      else if(_paymentType.equals("NC") && _paymentDetail.equals("")) CyviRo.setGoal(GOAL_15(), 1);
      else if(_paymentType.equals("NP") && _paymentDetail.equals("TP")) CyviRo.setGoal(GOAL_16(), 1);
      else if(_paymentType.equals("HP") && _paymentDetail.equals("TP")) CyviRo.setGoal(GOAL_17(), 1);
      else if(_paymentType.equals("SA") && _paymentDetail.equals("TP")) CyviRo.setGoal(GOAL_18(), 1);
      else if(_paymentType.equals("DP") && _paymentDetail.equals("TP")) CyviRo.setGoal(GOAL_19(), 1);
      else if(_paymentType.equals("CD") && _paymentDetail.equals("TP")) CyviRo.setGoal(GOAL_20(), 1);
    }catch(Exception e){
    }
  }

  /**
   * Session values for setMember; getMember returns whatever was stored.
   */
  public String MEMBER() {
    return "Y";
  }

  public String NON_MEMBER() {
    return "N";
  }

  /**
   * Session values for setGender under the key "sex".
   */
  public String GENDER_FEMALE() {
    return "F";
  }

  public String GENDER_MALE() {
    return "M";
  }

  public String GENDER_ETC() {
    return "U";
  }

  /**
   * Age-band values for setAge. AGE_50_TO_59 shares "F" with GENDER_FEMALE; the two stay apart
   * only because they are stored under different session keys, "age" and "sex".
   */
  public String AGE_0_TO_9() {
    return "A";
  }

  public String AGE_10_TO_19() {
    return "B";
  }

  public String AGE_20_TO_29() {
    return "C";
  }

  public String AGE_30_TO_39() {
    return "D";
  }

  public String AGE_40_TO_49() {
    return "E";
  }

  public String AGE_50_TO_59() {
    return "F";
  }

  public String AGE_60_OVER() {
    return "G";
  }

  /**
   * These return key names, not values; pass them as the _name argument of setUserAttribute.
   */
  public String MEMBER_CODE() {
    return "memCd";
  }

  public String MEMBER_LEVEL() {
    return "memLvl";
  }

  public String USER_ATTRIBUTE_1() {
    return "uvp1";
  }

  public String USER_ATTRIBUTE_2() {
    return "uvp2";
  }

  public String USER_ATTRIBUTE_3() {
    return "uvp3";
  }

  public String USER_ATTRIBUTE_4() {
    return "uvp4";
  }

  public String USER_ATTRIBUTE_5() {
    return "uvp5";
  }

  /**
   * Returns the same key as MEMBER_LEVEL, and USER_ATTRIBUTE_7 returns the same key as
   * MEMBER_CODE, so both names write the same session entry.
   */
  public String USER_ATTRIBUTE_6() {
    return "memLvl";
  }

  public String USER_ATTRIBUTE_7() {
    return "memCd";
  }

  /**
   * Key names for setCustomMvtTag and its goal and revenue twins; the value goes in the second
   * argument.
   */
  public String CUSTOM_MVT_TAG_1() {
    return "mvt1";
  }

  public String CUSTOM_MVT_TAG_2() {
    return "mvt2";
  }

  public String CUSTOM_MVT_TAG_3() {
    return "mvt3";
  }

  /**
   * Goal data codes
   */
  public String GOAL_1() {
    return "g1";
  }
  public String GOAL_2() {
    return "g2";
  }
  public String GOAL_3() {
    return "g3";
  }
  public String GOAL_4() {
    return "g4";
  }
  public String GOAL_5() {
    return "g5";
  }
  public String GOAL_6() {
    return "g6";
  }
  public String GOAL_7() {
    return "g7";
  }
  public String GOAL_8() {
    return "g8";
  }
  public String GOAL_9() {
    return "g9";
  }
  public String GOAL_10() {
    return "g10";
  }
  /**
   * GOAL_11 to GOAL_20 are the codes the payment-type goal method above can set.
   */
  public String GOAL_11() {
    return "g11";
  }
  public String GOAL_12() {
    return "g12";
  }
  public String GOAL_13() {
    return "g13";
  }
  public String GOAL_14() {
    return "g14";
  }
  public String GOAL_15() {
    return "g15";
  }
  public String GOAL_16() {
    return "g16";
  }
  public String GOAL_17() {
    return "g17";
  }
  public String GOAL_18() {
    return "g18";
  }
  public String GOAL_19() {
    return "g19";
  }
  public String GOAL_20() {
    return "g20";
  }
  public String GOAL_21() {
    return "g21";
  }
  public String GOAL_22() {
    return "g22";
  }
  public String GOAL_23() {
    return "g23";
  }
  public String GOAL_24() {
    return "g24";
  }
  public String GOAL_25() {
    return "g25";
  }
  public String GOAL_26() {
    return "g26";
  }
  public String GOAL_27() {
    return "g27";
  }
  public String GOAL_28() {
    return "g28";
  }
  public String GOAL_29() {
    return "g29";
  }
  /**
   * There is no GOAL_30; "g30" is returned by PUSH_ACCEPT and written by setAcceptPushReceived.
   */
  public String GOAL_31() {
    return "g31";
  }
  public String GOAL_32() {
    return "g32";
  }
  public String GOAL_33() {
    return "g33";
  }
  public String GOAL_34() {
    return "g34";
  }
  public String GOAL_35() {
    return "g35";
  }
  public String GOAL_36() {
    return "g36";
  }
  public String GOAL_37() {
    return "g37";
  }
  public String GOAL_38() {
    return "g38";
  }
  public String GOAL_39() {
    return "g39";
  }
  public String GOAL_40() {
    return "g40";
  }

  /**
   * These are plain strings; nothing in this class checks a pncSubTp value against them.
   */
  public String PRODUCT_SUB_TYPE1() {
    return "TYPE1";
  }

  public String PRODUCT_SUB_TYPE2() {
    return "TYPE2";
  }

  public String PRODUCT_SUB_TYPE3() {
    return "TYPE3";
  }

  public String PRODUCT_SUB_TYPE4() {
    return "TYPE4";
  }

  public String PRODUCT_SUB_TYPE5() {
    return "TYPE5";
  }

  public String PRODUCT_SUB_TYPE6() {
    return "TYPE6";
  }

  public String PRODUCT_SUB_TYPE7() {
    return "TYPE7";
  }

  public String PRODUCT_SUB_TYPE8() {
    return "TYPE8";
  }

  public String PRODUCT_SUB_TYPE9() {
    return "TYPE9";
  }

  /**
   * Goal code for push acceptance.
   */
  public String PUSH_ACCEPT() {
    // This is the same code setAcceptPushReceived writes, with value 1.
    return "g30";
  }
}
