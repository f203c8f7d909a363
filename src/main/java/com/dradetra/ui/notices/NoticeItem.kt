/*
 * Renders one tappable notice row with a bell icon, a colored pill label and a single-line title.
 * The label text and colors both follow the category that inferNoticeDisplayCategory derives from
 * keyword matching, and that category is recomputed on every recomposition.
 */
package com.dradetra.ui.notices

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind

import java.util.Locale

@Composable
fun NoticeItem(
  notice: Notice,
  onClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  val category = inferNoticeDisplayCategory(notice)
  // Recommendation and sports share one color pair; every other category, including system, gets
  // the neutral gray pair.
  val (labelColor, labelBg) = when (category) {
    "lottery" -> Color(0xFFF97316) to Color(0xFFFFEDD5)
    "football" -> Color(0xFF059669) to Color(0xFFECFDF5)
    "basketball" -> Color(0xFFE11D48) to Color(0xFFFFF1F2)
    "recommendation", "sports" -> Color(0xFFFF2442) to Color(0xFFFFF1F3)
    else -> Color(0xFF374151) to Color(0xFFF3F4F6)
  }
  // Only the fallback case uses the notice's own label, and only when it is non-blank.
  val labelText = when (category) {
    "recommendation" -> "推荐方案"
    "sports" -> "赛事资讯"
    "lottery" -> "数字彩资讯"
    "football" -> "足球资讯"
    "basketball" -> "篮球资讯"
    else -> notice.label.takeIf { it.isNotBlank() } ?: "系统通知"
  }
  // Clickable comes before padding, so the tap area covers the full 34dp row including its
  // horizontal padding.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .height(34.dp)
      .clickable(onClick = onClick)
      .padding(horizontal = 12.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    DradetraLineIcon(
      kind = DradetraLineIconKind.Bell,
      tint = Color(0xFFFF2442),
      size = 16.dp
    )
    Spacer(modifier = Modifier.width(8.dp))
    // The 999dp radius exceeds half the label's height, so the background draws as a pill.
    Text(
      text = labelText,
      modifier = Modifier
        .background(color = labelBg, shape = RoundedCornerShape(999.dp))
        .padding(horizontal = 6.dp, vertical = 2.dp),
      color = labelColor,
      style = MaterialTheme.typography.labelSmall.copy(fontSize = 10.sp),
      maxLines = 1
    )
    Spacer(modifier = Modifier.width(8.dp))
    // Weight 1f gives the title all width left after the icon and label, where the ellipsis cuts
    // it.
    Text(
      text = notice.title,
      modifier = Modifier.weight(1f),
      color = Color(0xFF111827),
      style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp),
      maxLines = 1,
      overflow = TextOverflow.Ellipsis
    )
  }
}

private fun inferNoticeDisplayCategory(notice: Notice): String {
  // Fields are joined and lowercased with Locale.ROOT, so keywords must be lowercase; a title with
  // NBA matches nba.
  val text = listOf(notice.title, notice.body, notice.label, notice.type)
    .joinToString(" ")
    .lowercase(Locale.ROOT)
  // Basketball is tested first, so text matching both lists, such as nba plus football, is classed
  // basketball.
  if (text.containsAny(
      "篮球", "basketball", "jclq", "nba", "cba", "凯尔特人", "湖人", "勇士", "约基奇",
      "东契奇", "詹姆斯", "库里", "杜兰特", "哈登", "奇才", "状元签", "皮特森",
      "字母哥", "塔图姆", "里弗斯", "莫里斯", "选秀", "杨瀚森", "于嘉"
    )) {
    return "basketball"
  }
  if (text.containsAny(
      "足球", "世界杯", "worldcup", "football", "jczq", "欧冠", "英超", "西甲", "法甲",
      "皇马", "巴萨", "梅西", "c罗", "c 罗", "姆巴佩", "内马尔", "葡萄牙"
    )) {
    return "football"
  }
  // Keyword checks win over type: a recommendation notice whose text mentions sports displays as
  // sports. The type comparisons are exact and not lowercased.
  return when {
    text.contains("赛事") || text.contains("sports") || notice.type == "sports_news" -> "sports"
    notice.type == "recommendation" -> "recommendation"
    notice.type == "lottery_news" -> "lottery"
    else -> "system"
  }
}

/**
 * Plain substring test that stops at the first match; with no values it returns false.
 */
private fun String.containsAny(vararg values: String): Boolean {
  return values.any { this.contains(it) }
}
