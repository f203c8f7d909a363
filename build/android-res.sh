#!/usr/bin/env bash
# Build step (run by pom.xml at generate-sources): unpacks the AAR libraries onto the class paths,
# packs the app's and the libraries' resources with aapt into target/resources.ap_, generates the
# libraries' R classes, and checks that aapt's ids for the app match the hand-written R.java.
set -euo pipefail
target=$1; framework=$2
root=$(pwd)
aar=$target/aar; res=$target/aar-res; gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$res"
unpack() { # aar file, class folder
  local tmp; tmp=$(mktemp -d)
  (cd "$tmp" && jar xf "$1")
  [ -f "$tmp/classes.jar" ] && (cd "$2" && jar xf "$tmp/classes.jar")
  for j in "$tmp"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  if [ -d "$tmp/res" ] && [ "$2" = "$target/classes" ]; then
    local name; name=$(basename "$1" .aar)
    mkdir -p "$res/$name"; cp -r "$tmp/res" "$res/$name/"; cp "$tmp/AndroidManifest.xml" "$res/$name/"
  fi
  rm -rf "$tmp"
}
if [ ! -f "$aar/.unpacked" ]; then
  rm -rf "$res"; mkdir -p "$res"
  for f in "$aar"/main/*.aar; do unpack "$(cd "$(dirname "$f")" && pwd)/$(basename "$f")" "$target/classes"; done
  for f in "$aar"/test/*.aar; do
    [ -f "$aar/main/$(basename "$f")" ] || unpack "$(cd "$(dirname "$f")" && pwd)/$(basename "$f")" "$target/test-classes"
  done
  # aapt v1 can't read <id name="x"/> nor the API 31 attribute android:lStar.
  grep -rl '<id name=' "$res" | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
  grep -rl 'android:lStar' "$res" | xargs -r sed -i '/<attr name="android:lStar"\s*\/>/d; /<attr name="android:lStar"\/>/d'
  touch "$aar/.unpacked"
fi
pkgs=""; sargs=()
for d in "$res"/*/; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  sargs+=(-S "$d/res")
done
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${sargs[@]}" \
  -I "$framework" --extra-packages "${pkgs#:}" -J "$gen" -F "$target/resources.ap_"
# The app's R is the hand-written one; its ids must be aapt's.
app=$gen/com/dradetra/android/R.java
while read -r type name value; do
  got=$(awk -v t="class $type " -v n=" $name=" '$0 ~ t {in_t=1} in_t && index($0, n) {print; exit}' "$app" | sed -E 's/.*=(0x[0-9a-f]+);.*/\1/')
  [ -n "$got" ] && [ $((got)) -eq "$value" ] || { echo "R.$type.$name: R.java has $value, aapt gave ${got:-none}" >&2; exit 1; }
done < <(awk '/static final class/ {t=$5} /public static int/ {gsub(/;/,""); print t, $4, $6}' "$root/src/main/java/com/dradetra/android/R.java")
rm "$app"
# core's code reads this index though aapt v1 drops the attribute: it reads app:lStar's slot instead.
core=$gen/androidx/core/R.java
sed -i 's/\(public static final int ColorStateListItem_android_color = [0-9]*;\)/\1 public static final int ColorStateListItem_android_lStar = 3;/' "$core"
