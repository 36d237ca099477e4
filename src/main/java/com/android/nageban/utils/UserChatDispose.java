/*
 * Turns chat text into a SpannableStringBuilder in which every smiley code such as "[name]" is
 * overlaid with its image. The smiley list is read from two string arrays on first use and kept in
 * smileylst. buildPattern turns that list into one alternation regex and caches it in
 * expressionPattern. matcherExpression builds the pattern lazily, looks up each match by exact
 * code and attaches the drawable at 20 or 42 pixels. Failures are logged, and the builder is
 * returned with whatever spans were set before the failure.
 */
package com.android.nageban.utils;

import android.graphics.drawable.Drawable;
import android.slcore.ConvertUtils;
import android.slcore.GlobalUtils;
import android.slcore.ObjectJudge;
import android.slcore.entitys.SmileyItemEntity;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.android.nageban.MAApplication;
import com.android.nageban.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserChatDispose {

	/**
	 * Compiled once by buildPattern and reused afterwards, so entries added to smileylst later are
	 * not matched.
	 */
	private Pattern expressionPattern = null;
	
	/**
	 * Filled by buildPattern only while empty; it then refers to the ArrayList returned by
	 * getSmileyList instead of this synchronized wrapper.
	 */
	public List<SmileyItemEntity> smileylst = Collections.synchronizedList(new LinkedList<SmileyItemEntity>());// 缓存
	
	/**
	 * 解析字符串中的表情和替换
	 * 
	 * @param currapp
	 * @param mcontentstr
	 * @param isSmallIcon
	 * @return 带表情图片的文本
	 */
	public SpannableStringBuilder matcherExpression(MAApplication currapp,
			CharSequence mcontentstr,
			Boolean isSmallIcon) {

		SpannableStringBuilder builder = new SpannableStringBuilder(mcontentstr);
		try {
			Pattern _pattern;
			if(this.expressionPattern == null) {
				_pattern = this.buildPattern(currapp);
			}
			else {
				_pattern = this.expressionPattern;
			}
			Matcher matcher = _pattern.matcher(mcontentstr);
			while (matcher.find()) {
				// The whole match is the full bracketed code, because each alternative is quoted
				// literally.
				String iconame = matcher.group();// 正则匹配出的，如:[爱你]
				if (ObjectJudge.isNullOrEmpty(iconame))
					continue;

				// The pattern is built from the same codes, so a matched code has a list entry;
				// with duplicate codes the first entry wins.
				SmileyItemEntity itementity = this.matcherSmileyItemEnt(iconame);
				Drawable d = currapp.getResources().getDrawable(itementity.IconResId);
				if (isSmallIcon) {
					// Bounds are in pixels, not dp, so the icon's on-screen size varies with
					// screen density.
					d.setBounds(0, 0, 20, 20);// 设置表情图片的显示大小
				}
				else {
					d.setBounds(0, 0, 42, 42);// 设置表情图片的显示大小
				}
				ImageSpan span = new ImageSpan(d);
				// Exclusive flags keep text typed at either edge of the match from being pulled
				// into the image span.
				builder.setSpan(span,
						matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		catch (Exception ex) {
			// For example, a missing drawable ends the loop here, but spans already set on the
			// builder stay.
			LogUnit.getInstance().logexception(ex);
		}
		return builder;
	}
	
	/**
	 * 获取表情映射
	 * @param tagname:用户传递过来的，值是[favor]格式的
	 * @return 匹配的表情项，未找到时返回空项
	 */
	private SmileyItemEntity matcherSmileyItemEnt(String tagname) {
		// Starts as an empty entity, which is returned if no code matches; the search is a linear
		// scan.
		SmileyItemEntity _curitem = new SmileyItemEntity();
		for(int i=0;i<this.smileylst.size();i++) {
			SmileyItemEntity sie = this.smileylst.get(i);
			if(TextUtils.equals(sie.SmileyCode, tagname)) {
				_curitem = sie;
				break;
			}
		}
		return _curitem;
	}
	
	private Pattern buildPattern(MAApplication currapp) {
		if(this.smileylst.size() <= 0) {
			this.smileylst = this.getSmileyList(currapp);
		}
		// The capacity is only an initial size hint; the builder grows as needed.
		StringBuilder patternString = new StringBuilder(this.smileylst.size() * 3);
		patternString.append('(');
		for(int i=0;i<this.smileylst.size();i++){
			SmileyItemEntity sie = this.smileylst.get(i);
			// Quoting is required because the codes contain brackets, which the regex would
			// otherwise read as a character class; "[smile]" becomes a literal match.
			patternString.append(Pattern.quote(sie.SmileyCode));
            patternString.append('|');
		}
		
		// 将最后一个'|'替换为')'
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		
		// Caches the pattern so later calls to matcherExpression skip rebuilding it.
		this.expressionPattern = Pattern.compile(patternString.toString());
		return this.expressionPattern;
	}

	/**
	 * 获取表情列表
	 */
	public List<SmileyItemEntity> getSmileyList(MAApplication currapp) {
		List<SmileyItemEntity> list = new ArrayList<SmileyItemEntity>();
		try {
			// The names and codes arrays pair up by index; the loop walks the codes, so the names
			// array must be at least as long.
			String[] names = currapp.getResources().getStringArray(R.array.expression_names);
			String[] codes = currapp.getResources().getStringArray(R.array.expression_values);
			if (ObjectJudge.isNullOrEmpty(names) || ObjectJudge.isNullOrEmpty(codes))
				return list;

			for (int i = 0; i < codes.length; i++) {
				SmileyItemEntity entity = new SmileyItemEntity();
				// Each codes entry is passed to GlobalUtils.getResourceId to get the icon's
				// resource id.
				entity.IconResId = GlobalUtils.getResourceId(currapp, codes[i]);
				entity.SmileyCHName = names[i];// 表情中文名称
				// A name "smile" becomes the code "[smile]", the form matcherExpression searches
				// for.
				entity.SmileyCode = String.format("[%1$s]", names[i]);

				list.add(entity);
			}
			//添加删除按钮
			int isblendet = ConvertUtils.toInt(currapp.getString(R.string.isblendexpressiontext));
			if(isblendet == 1) {
				SmileyItemEntity delitem = new SmileyItemEntity();
				delitem.IconResId = R.drawable.del_btn;
				delitem.IsDelItem = true;
				
				list.add(delitem);
			}
			
		} catch (Exception ex) {
			// If an exception occurs, the method returns the entries built before it.
			LogUnit.getInstance().logexception(ex);
		}
		return list;
	}
}
