// Stand-in for the Bmob cloud SDK, written for this project: receives the result of
// BmobQuery.findObjects on the main thread. Its type argument names the queried class.
package cn.bmob.v3.listener;

import java.util.List;

public abstract class FindListener<T> {

	public abstract void onSuccess(List<T> object);

	public abstract void onError(int code, String msg);
}
