package android.slcore.calendarcard;

/**
 * 日历卡片中的一个日期格(只在 OnCellItemClick、OnItemRender 的签名中出现)
 */
public class CardGridItem {
}
