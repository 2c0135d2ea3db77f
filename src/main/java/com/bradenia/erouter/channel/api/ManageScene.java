/*
 * Keeps the router's timed scenarios (联动) and the local Scene table in step and reports each
 * result through a listener. Each query or change stores its listener in a field, encodes a LAN
 * command with Encoder, and runs it in an ERouterGetTask along with the shared handler and a
 * number from 1 to 6 that matches one case of the handler's switch. The handler turns each reply
 * into a boolean, or a scene list for a query, and shows a toast on failure. A query also syncs
 * the router's list into the LitePal Scene table. getSceneAutoName builds a scene's display text
 * from its colon-separated start and end times.
 */
package com.bradenia.erouter.channel.api;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bradenia.erouter.channel.model.Scene;
import com.bradenia.erouter.channel.until.Encoder;
import com.bradenia.erouter.channel.until.lanEntity.SmartScenario;
import com.bradenia.erouter.channel.until.task.ERouterCMD;
import com.bradenia.erouter.channel.until.task.ERouterGetTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 联动管理模块
 *
 */
public class ManageScene {



    private static final String TASK_ID = "";

    /**
     * 查询结果
     */
    private IOnSearchSceneResult iOnSearchSceneResult;
    /**
     * 修改某个联动状态结果
     */
    private IOnsetSceneDisable iOnsetSceneDisable;
    /**
     * 删除联动结果
     */
    private IOnDeleteScene iOnDeleteScene;
    /**
     * 添加联动结果
     */
    private IOnAddScene iOnAddScene;
    /**
     * 全部删除
     */
    private IOnDeleteAllScene iOnDeleteAllScene;

    /**
     * 区分删除联动与停用联动，两种操作使用相同的命令
     */
    private boolean isDeleteDabase;

    /**
     * The Handler field is built during construction, so it binds to the looper of the thread that
     * creates this object; replies, toasts and dialog dismissal run on that thread.
     */
    public ManageScene(Context context){
        this.context = context;
    }

    /**
     * 是否显示进度条
     */
    private boolean showProgress = true; // 是否显示进度条
    /**
     * Holds the dialog from the latest loadScene so that case 1 of the handler can dismiss it when
     * the query reply arrives.
     */
    private ProgressDialog progress;
    /**
     * Used for dialogs, toasts, tasks and for looking up the current router id when reading or
     * writing the Scene table.
     */
    private Context context;
    /**
     * 加载联动
     * @param iOnSearchSceneResult
     */
    public void loadScene(IOnSearchSceneResult iOnSearchSceneResult){
        this.iOnSearchSceneResult = iOnSearchSceneResult;
        // A new dialog is made on every query and kept in progress even when showProgress is
        // false, so the later dismiss call always has a dialog.
        ProgressDialog p = new ProgressDialog(context);
        p.setIndeterminate(true);
        p.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        p.setMessage("正在查询，请稍后...");
        p.setMax(200);
        if(showProgress && !p.isShowing()) {
            p.show();
        }
        // 设置ProgressDialog是否可以按退回按键取消
        p.setCancelable(false);
        p.setCanceledOnTouchOutside(false);
        this.progress = p;

        // frame[0] and frame[1] are passed to the task in swapped order; the last argument 1
        // selects the query case of the handler.
        String frame[] = Encoder.encodeGetLanSession(
                ERouterCMD.ROUTER_CMD_GET_SMARTSCENARIO_G);
        if (frame != null) {
            ERouterGetTask getScene = new ERouterGetTask(context
                    ,false, handler, frame[1],
                    frame[0], 1);

            getScene.execute();
        } else {
            handler.sendEmptyMessage(1);// 无法编码时按查询失败处理，关闭进度条
        }

    }

    /**
     * All six operations share this one handler, and msg.what tells them apart: 1 query, 2 delete,
     * 3 deactivate, 4 reactivate, 5 add, 6 delete all.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {// 接收结果

            Object msgObj = msg.obj;
            switch (msg.what) {
                case 1:// 查询联动
                    // Only an ArrayList counts as a successful query; a null obj, such as the one
                    // sent when encoding fails, is reported as failure with a null list.
                    if(msgObj instanceof ArrayList){
                        List<SmartScenario> smartScenarios = (List<SmartScenario>) msgObj;
                        List<Scene> scenes = new ArrayList<Scene>();
                        if(smartScenarios != null){
                            // On success the listener gets the stored scenes after the sync, not
                            // the raw router list, so inactive local scenes are included as well.
                            scenes = loadSceneFromDataBase(smartScenarios);
                        }
                        iOnSearchSceneResult.OnSearchResult(true,scenes);

                    }else{
                        iOnSearchSceneResult.OnSearchResult(false,null);
                    }
                    progress.dismiss();
                    break;
                case 2:// 删除联动
                    // For cases 2 to 6, a result counts as success only if it is a Boolean true;
                    // false or any other object makes the listener get false and shows the retry
                    // toast.
                    if(msgObj instanceof Boolean){
                        Boolean b = (Boolean) msgObj;
                        if(b)
                            iOnDeleteScene.onDeleteResult(true);
                        else {
                            iOnDeleteScene.onDeleteResult(false);
                            Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        iOnDeleteScene.onDeleteResult(false);
                        Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Cases 3 and 4 report to the same listener, since deactivating and reactivating
                // both come from setSceneActiviteState.
                case 3:// 修改联动状态
                    if(msgObj instanceof Boolean){
                        Boolean b = (Boolean) msgObj;
                        if(b)
                            iOnsetSceneDisable.OnSetResult(true);
                        else {
                            iOnsetSceneDisable.OnSetResult(false);
                            Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        iOnsetSceneDisable.OnSetResult(false);
                        Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:// 重新激活联动
                    if(msgObj instanceof Boolean){
                        Boolean b = (Boolean) msgObj;
                        if(b)
                            iOnsetSceneDisable.OnSetResult(true);
                        else {
                            iOnsetSceneDisable.OnSetResult(false);
                            Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        iOnsetSceneDisable.OnSetResult(false);
                        Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:// 添加联动
                    if(msgObj instanceof Boolean){
                        Boolean b = (Boolean) msgObj;
                        if(b)
                            iOnAddScene.onAddResult(true);
                        else {
                            iOnAddScene.onAddResult(false);
                            Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        iOnAddScene.onAddResult(false);
                        Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:// 删除全部联动
                    if(msgObj instanceof Boolean){
                        Boolean b = (Boolean) msgObj;
                        if(b)
                            iOnDeleteAllScene.onDeleteAllResult(true);
                        else {
                            iOnDeleteAllScene.onDeleteAllResult(false);
                            Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        iOnDeleteAllScene.onDeleteAllResult(false);
                        Toast.makeText(context,"失败,请重试!",Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }

    };

    /**
     * 将路由器上的联动同步到数据库
     * @param smartScenarios
     * @return
     */
    private List<Scene> loadSceneFromDataBase(List<SmartScenario> smartScenarios){
        // Starts from the active scenes of the current router; each one matched on the router is
        // removed from this list, so whatever is left at the end is active locally but gone from
        // the router.
        List<Scene> scenes = DataSupport.where("routerid = ? and active = ?", "" + ManageDeviceInfo.getRouterid((context)), "1").find(Scene.class);
        int i =0 ;
        while (i<smartScenarios.size()){
            boolean isSaveFalg = true;
            Iterator iterator = scenes.iterator();
            while(iterator.hasNext()){
                Scene scene = (Scene) iterator.next();
                // Matches on taskID only; the inner loop breaks at the first match, so one router
                // scenario updates at most one local row.
                if(scene.getTaskID().equals(smartScenarios.get(i).getTaskID())){
                    iterator.remove();
                    isSaveFalg = false;
                    // 更新已有联动，名称保持不变
                    ContentValues values = new ContentValues();
                    values.put("active","1");
                    values.put("taskStartTime",smartScenarios.get(i).getTaskStartTime());
                    values.put("taskEndTime",smartScenarios.get(i).getTaskEndTime());
                    values.put("deviceMAC",smartScenarios.get(i).getDeviceMAC());
                    values.put("taskType",smartScenarios.get(i).getTaskType());
                    values.put("actionType",smartScenarios.get(i).getActionType());

                    // The update rewrites times, MAC and types and sets active to "1", but leaves
                    // the stored name unchanged.
                    DataSupport.update(Scene.class,values,scene.getId());

                    break;
                }
            }
            // A router scenario with no local match is inserted as an active row, named with the
            // second element from getSceneAutoName.
            if(isSaveFalg == true){
                Scene scene = new Scene();
                scene.setTaskID(smartScenarios.get(i).getTaskID());
                scene.setTaskEndTime(smartScenarios.get(i).getTaskEndTime());
                scene.setTaskStartTime(smartScenarios.get(i).getTaskStartTime());
                scene.setDeviceMAC(smartScenarios.get(i).getDeviceMAC());
                scene.setExeType(smartScenarios.get(i).getExeType());
                scene.setTaskType(smartScenarios.get(i).getTaskType());
                scene.setActionType(smartScenarios.get(i).getActionType());
                scene.setActive(true);
                scene.setToBeDelete(false);
                String[] continueAndName =  getSceneAutoName(scene);
                scene.setName(continueAndName[1]);
                scene.setRouterid(ManageDeviceInfo.getRouterid(context));
                scene.save();
            }
            i++;
        }
        // 删除路由器上已不存在的活动联动
        Iterator iterator = scenes.iterator();
        // Unmatched active rows are deleted outright. Inactive rows were never in the list, so
        // they survive the sync.
        while(iterator.hasNext()){
            Scene scene = (Scene) iterator.next();
            scene.delete();
        }
        // Returns every scene for this router, active or not, after the inserts, updates and
        // deletes above.
        return DataSupport.where("routerid = ?",""+ManageDeviceInfo.getRouterid(context)).find(Scene.class);
    }

    /**
     * 修改联动活动状态
     * @param isActivity 是否作为活动任务进行添加
     * @param scene
     * @param iOnsetSceneDisable
     */
    public void setSceneActiviteState(boolean isActivity, Scene scene, IOnsetSceneDisable iOnsetSceneDisable){
        // Each call replaces the stored listener, so if a second call comes before the first
        // reply, both replies go to the newer listener.
        this.iOnsetSceneDisable = iOnsetSceneDisable;

        // Reactivation resends the scene to the router as a set command with type 4; deactivation
        // sends the same remove command as a delete, but with type 3.
        if(isActivity){
            saveSceneToRouter(scene,true);
        }else
           removeScene(scene,false);
    }

    /**
     * 删除联动
     * @param sceneToBeDelete
     * @param iOnDeleteScene
     */
    public void deleteScene(Scene sceneToBeDelete,IOnDeleteScene iOnDeleteScene){
        this.iOnDeleteScene = iOnDeleteScene;
        removeScene(sceneToBeDelete,true);
    }

    /**
     * 删除所有联动
     * @param iOnDeleteAllScene
     */
    public void deleteAllScene( IOnDeleteAllScene iOnDeleteAllScene){
        this.iOnDeleteAllScene = iOnDeleteAllScene;
        removeAllScene();

    }

    /**
     * 添加联动
     * @param toBeAddScene
     * @param iOnAddScene
     */
    public void addScene(Scene toBeAddScene,IOnAddScene iOnAddScene){
        this.iOnAddScene = iOnAddScene;
        saveSceneToRouter(toBeAddScene,false);
    }

    /**
     * 添加或者修改联动
     * @param isExistInDatabase 是否存在于数据库中  true：存在于数据库
     */

    private void saveSceneToRouter(Scene toBeAddScene, boolean isExistInDatabase) {
        SmartScenario smartScenario = new SmartScenario();
        smartScenario.setActionType(toBeAddScene.getActionType());
        // A scene without a taskID gets the current time in milliseconds as a string, written back
        // into the caller's Scene object, so the caller sees the id that was sent.
        if(toBeAddScene.getTaskID() == null){
            Date date = new Date();
            toBeAddScene.setTaskID(""+date.getTime());
        }
        smartScenario.setTaskID(toBeAddScene.getTaskID());
        smartScenario.setTaskType(toBeAddScene.getTaskType());
        smartScenario.setExeType(toBeAddScene.getExeType());
        smartScenario.setDeviceMAC(toBeAddScene.getDeviceMAC());
        smartScenario.setTaskEndTime(toBeAddScene.getTaskEndTime());
        smartScenario.setTaskStartTime(toBeAddScene.getTaskStartTime());
        String frame[] = Encoder.encodeSetLanSession(
                ERouterCMD.ROUTER_CMD_SET_SMARTSCENARIO,
                smartScenario.buildCMD());
        // When encoding fails, no task runs and no listener is called.
        if (frame != null) {
            // 4 and 5 line up with the handler's reactivate and add cases, so the same set command
            // reports to different listeners.
            int type = isExistInDatabase ? 4 : 5;
            ERouterGetTask addScene = new ERouterGetTask(context,
                    true, handler, frame[1],
                    frame[0], type);
            addScene.execute();
        }
    }

    /**
     * 删除联动
     * @param isDeleteDabase 为真表示删除联动，否则表示停用联动
     */
    private void removeScene(Scene scene,boolean isDeleteDabase) {
        this.isDeleteDabase = isDeleteDabase;
        String frame[] = Encoder.encodeSetLanSession(
                ERouterCMD.ROUTER_CMD_GET_SMARTSCENARIO_D,
                "" + scene.getTaskID());
        if (frame != null) {
            // The router command is the same for delete and deactivate; only the number 2 or 3
            // decides which handler case and listener get the reply.
            int type = isDeleteDabase ? 2 : 3;
            ERouterGetTask removeScene = new ERouterGetTask(context,
                    true, handler, frame[1],
                    frame[0], type);
            removeScene.execute();
        }
    }

    /**
     * 删除所有联动
     */
    private void removeAllScene() {
        // Sends the remove-all command with an empty payload; the reply goes to case 6 of the
        // handler.
        String frame[] = Encoder.encodeSetLanSession(
                ERouterCMD.ROUTER_CMD_GET_SMARTSCENARIO_R,
                "");
        if (frame != null) {

            ERouterGetTask removeAll = new ERouterGetTask(context,
                    true, handler, frame[1],
                    frame[0], 6);
            removeAll.execute();
        }
    }

    /**
     * 是否显示进度条
     * @param show
     */
    public void setShowProgress(boolean show){
        this.showProgress = show;
    }

    /**
     * 是否显示进度条
     * @return
     */
    public boolean isShowProgress(){
        return showProgress;
    }

    /**
     * 依次返回执行时间和联动名称
     * @param scene
     * @return
     */
    public static String[] getSceneAutoName(Scene scene){
        // Times are split on ":" with index 0 as minutes, 1 as hours and 2 as the weekday or "*";
        // for a one-off task (actionType 0) only the first two parts are read.
        String returnString[] = new String[3];
        String timeString1 = scene.getTaskStartTime(), timeString2 = scene.getTaskEndTime();
        String actionTime = null;
        String actionTimes[] = timeString1.split(":");
        String actionEndTimes[] = timeString2.split(":");
        if(scene.getActionType() == 0){ // 一次性任务
            actionTime = actionTimes[1]+":"+actionTimes[0] +"执行";
        }else{
            actionTime = "每";
            if(actionTimes[2].contains("*")){ // 每天
                actionTime += "天 " +actionTimes[1] +":"+actionTimes[0] +"执行";
            }else
                actionTime += "周" + actionTimes[2] + " " +actionTimes[1] +":"+actionTimes[0] +"执行";
        }
        // Example: start "30:22:*", end "15:06:*", actionType 1 gives "每天 22:30执行". Since 15 < 30,
        // minutes become 15+60-30 = 45 and hour2 becomes 5; since 5 < 22, hours become 5+24-22 =
        // 7.
        int hour1 = Integer.parseInt(actionTimes[1]),
                hour2 = Integer.parseInt(actionEndTimes[1]),
                min1 = Integer.parseInt(actionTimes[0]),
                min2 = Integer.parseInt(actionEndTimes[0]),
                continueHour = 0,continueMin = 0;
        // When the end minute is earlier, one hour is borrowed from the end hour. A span that
        // wraps midnight adds 24 hours, so the result always falls within one day.
        if(min2>=min1){
            continueMin = min2-min1;
        }else {
            continueMin = min2 +60 - min1;
            hour2--;
        }

        if(hour2>=hour1){
            continueHour = hour2-hour1;
        }else {
            continueHour = hour2 +24-hour1;
        }
        returnString[0] = actionTime;
        // taskType 0 names the scene as a Wi-Fi shutdown and any other value as a device
        // disconnect, followed by the duration, such as "关闭Wifi7小时45分".
        String taskName = (scene.getTaskType() ==0?"关闭Wifi":"设备断开网络") + continueHour+"小时" +continueMin +"分";
        returnString[1] = taskName;
        return returnString;
    }

    /**
     * 修改联动状态回调
     */
    public interface IOnsetSceneDisable{
        /**
         * 修改联动状态结果回调
         * @param isSuc 结果
         */
        void OnSetResult(boolean isSuc);
    }

    /**
     * 删除联动回调
     */
    public interface IOnDeleteScene{
        /**
         * 删除联动结果回调
         * @param isSuc 结果
         */
        void onDeleteResult(boolean isSuc);
    }

    /**
     * 添加联动回调
     */
    public interface IOnAddScene{
        /**
         * 添加联动结果回调
         * @param isSuc 结果
         */
        void onAddResult(boolean isSuc);
    }

    /**
     * 删除全部联动回调
     */
    public interface IOnDeleteAllScene{
        /**
         * 删除全部联动结果回调
         * @param isSuc 结果
         */
        void onDeleteAllResult(boolean isSuc);
    }
}
