package android.slcore.entitys;

import android.widget.Button;
import android.widget.ImageView;

/**
 * TreeView 树形控件 结点元素实体
 * <p/>
 * 泛型形参：
 * T = 原始对象(数据库模型)；(object)
 * 用以转义统一接口支持所有类型结构模型！
 *
 */
public class TreeViewElementEntity<T> {

	/// <summary>
	/// 数据 关联对象 (可以是数据库模型对象“enity”，也可以是任意对象[如：自定义模型或任意类]) [使用，需强制类型转换]
	/// </summary>
	public T ObjModel = null;

	/**
	 * 当前节点Id
	 */
	public String Id = "";

	/**
	 * 上级节点Id; 顶级父级的父节点Id==""
	 */
	public String ParentId = "";

	/**
	 * 主题(主标题，标识此元素关联的数据在界面上显示的信息，如：合同名称，合同号)；
	 */
	public String Subject = "";

	/**
	 * 简介(简要描述信息)
	 */
	public String Summary = "";

	/**
	 * 当前标识是否有父级节点 （false - 无； true-有）
	 */
	public Boolean IsHasParentNodes = false;

	/**
	 * 是否有子级节点（true-有，false-无，默认为：false)
	 */
	public Boolean IsHasChildNodes = false;

	/**
	 * 当前节点在数结构上的位置层级；顶级（最高、最外层）层级标识为：0，依次叠加为：1、2、。。。。
	 */
	public int NodeLevel = 0;

	/**
	 * 展开状态[此属性主要用来判断当前状态是展开还是折叠]； (true - 展开; false - 关闭)
	 */
	public Boolean IsExpanded = false;

	/**
	 * 当前节点对应的图标
	 */
	public ImageView ItemIcon = null;

	/**
	 * 当前节点选择时，显示的"对号"图标；
	 */
	public ImageView SelectIcon = null;

	/**
	 * 选择取消按钮
	 */
	public Button CancelBtn = null;

	/**
	 * 当前节点是否被选中过
	 */
	public Boolean IsSelected = false;

	/**
	 * 构造
	 */
	public  TreeViewElementEntity() {

	}

	/**
	 * 构造层级结构元素实体
	 * @param objmodel
	 * @param id
	 * @param parentid
	 * @param subject
	 * @param summary
	 * @param ishasparentnodes
	 * @param ishaschildnodes
	 * @param nodelevel
	 * @param expanded
	 */
	public  TreeViewElementEntity(T objmodel,String id,String parentid,String subject,String summary,Boolean ishasparentnodes,Boolean ishaschildnodes, int nodelevel, Boolean expanded){
		// Every argument is stored as given, with no null check. Passing null replaces the
		// empty-string and false defaults, and the Boolean fields can end up null.
		ObjModel= objmodel;
		Id=id;
		ParentId= parentid;
		Subject=subject;
		Summary =summary;
		IsHasParentNodes=ishasparentnodes;
		IsHasChildNodes=ishaschildnodes;
		// NodeLevel is 0 for a top-level node and goes up by one per level below it. Nothing here
		// checks that it agrees with ParentId.
		NodeLevel =nodelevel;
		IsExpanded =expanded;

	}

}
