#!/usr/bin/env bash
# Android build step for plain Maven, run by exec-maven-plugin in the generate-sources phase.
#
# Input : target/aars/<scope>/*.aar   copied there by maven-dependency-plugin:copy-dependencies
#                                      (includeTypes=aar, useSubDirectoryPerScope=true)
# Output: target/main-java/             src/main/java without the files SOURCES_EXCLUDED names
#         target/classes/              classes.jar (+ libs/*.jar) of every non-test AAR, unzipped: Maven
#                                      puts the output folder first on the compile and test class paths,
#                                      so kotlinc, javac and surefire all see the AAR classes
#         target/test-classes/         classes.jar of every test-scope AAR (androidx.test:monitor, ...)
#         target/generated-sources/r/  R.java for APP_PACKAGE and for every AAR package whose classes
#                                      refer to their own R (aapt --extra-packages)
#         target/android/resources.ap_ binary resources + compiled manifest (aapt v1)
#         target/generated-test-resources/android/com/android/tools/test_config.properties (Robolectric)
#
# Needs: bash, unzip, awk (mawk or gawk), sed, Debian's aapt and framework-res.apk.
set -euo pipefail

: "${BASEDIR:?BASEDIR not set}" "${TARGET:?TARGET not set}" "${APP_PACKAGE:?APP_PACKAGE not set}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES=${RES:-$BASEDIR/src/main/res}
ASSETS=${ASSETS:-$BASEDIR/src/main/assets}
# Highest API level FRAMEWORK_RES knows (Debian's framework-res.apk is Android 10 = API 29):
# AAR resource folders qualified -vNN with NN > MAX_API are left out.
MAX_API=${MAX_API:-29}

AARS=$TARGET/aars
EXPLODED=$TARGET/aar-exploded
WORK=$TARGET/android
GEN=$TARGET/generated-sources/r
TEST_CONFIG_DIR=$TARGET/generated-test-resources/android/com/android/tools

log() { echo "[android-prep] $*"; }

# ---------------------------------------------------------------- 0. sources in the build
# src/main/java minus the files SOURCES_EXCLUDED names (one path a line) -> target/main-java
MAIN_JAVA=$TARGET/main-java
rm -rf "$MAIN_JAVA"; mkdir -p "$MAIN_JAVA"
cp -r "$BASEDIR/src/main/java/." "$MAIN_JAVA/"
while read -r f; do
  [[ -z $f ]] && continue
  [[ -f $MAIN_JAVA/$f ]] || { echo "SOURCES_EXCLUDED names $f, which src/main/java lacks" >&2; exit 1; }
  rm -f "$MAIN_JAVA/$f"
done <<< "$(sed 's/#.*//; s/^[[:space:]]*//; s/[[:space:]]*$//' <<< "${SOURCES_EXCLUDED:-}")"

rm -rf "$WORK/res" "$GEN"
mkdir -p "$EXPLODED" "$WORK/res" "$WORK/assets" "$GEN" "$TARGET/classes" "$TARGET/test-classes" "$TEST_CONFIG_DIR"
shopt -s nullglob

# ---------------------------------------------------------------- 1. unzip AARs, classes.jar -> output folders
declare -a MAIN_AARS=() RES_DIRS=() PKGS=()
for scope_dir in "$AARS"/*/; do
  scope=$(basename "$scope_dir")
  case $scope in
    test) classes_out=$TARGET/test-classes ;;
    *)    classes_out=$TARGET/classes ;;          # compile, runtime, provided, system
  esac
  for aar in "$scope_dir"*.aar; do
    ex=$EXPLODED/$scope/$(basename "$aar" .aar)
    if [[ ! -f $ex/.done || $aar -nt $ex/.done ]]; then
      rm -rf "$ex"; mkdir -p "$ex"
      unzip -qo "$aar" -d "$ex"
      touch "$ex/.done"
    fi
    for jar in "$ex"/classes.jar "$ex"/libs/*.jar; do
      unzip -qo "$jar" -d "$classes_out"
    done
    rm -f "$classes_out/META-INF/MANIFEST.MF"
    [[ $scope == test ]] || MAIN_AARS+=("$ex")
  done
done

# ---------------------------------------------------------------- 2. what aapt v1 cannot read in AAR res
# public android:attr names of FRAMEWORK_RES
FW_ATTRS=$WORK/framework-attrs.txt
if [[ ! -s $FW_ATTRS || $FRAMEWORK_RES -nt $FW_ATTRS ]]; then
  "$AAPT" dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | awk '$1 == "spec" && $4 ~ /^android:attr\// && $5 == "flags=0x40000000" {
             a = $4; sub(/^android:attr\//, "", a); sub(/:$/, "", a); print a }' \
    | sort -u > "$FW_ATTRS"
fi
[[ -s $FW_ATTRS ]] || { echo "cannot read the attrs of $FRAMEWORK_RES" >&2; exit 1; }

# aapt2-only <macro name="m">value</macro> (material 1.9) -> "m<TAB>value", inlined by filter_res
MACROS=$WORK/macros.tsv
: > "$MACROS"
for ex in "${MAIN_AARS[@]}"; do
  for f in "$ex"/res/values*/*.xml; do
    sed -n 's/.*<macro name="\([^"]*\)">\([^<]*\)<\/macro>.*/\1\t\2/p' "$f" >> "$MACROS"
  done
done
RENAMED=$WORK/renamed-attrs.txt      # android: attrs newer than FRAMEWORK_RES met in declare-styleables
: > "$RENAMED"

# filter_res SRC DST: copy an AAR's res/ folder, rewriting what aapt v1 rejects:
#  - folders -vNN with NN > MAX_API                              -> left out
#  - <attr name="android:X"/> in a declare-styleable, X unknown  -> <attr name="android_X"/> (a local attr,
#      declared in zz-android-compat), so R.styleable.<S>_android_X, which library code reads, still exists
#  - <item name="android:X"> in a style, X unknown               -> dropped
#  - <attr name="android:X" format="..."/>                        -> format removed (no re-declaring)
#  - <dimen name="x">30%</dimen>                                  -> <item type="dimen" format="fraction" ...>
#  - <id name="x"/>                                               -> <item type="id" name="x"/>
#  - <macro> definitions dropped, @macro/name references inlined
#  - "@id/x" in layouts and other non-values XML                  -> "@+id/x" (aapt v1 has no forward refs)
filter_res() {
  local src=$1 dst=$2 d q
  local -a xmls=()
  for d in "$src"/*/; do
    d=${d%/}; q=$(basename "$d")
    if [[ $q =~ -v([0-9]+)(-|$) ]] && (( BASH_REMATCH[1] > MAX_API )); then continue; fi
    mkdir -p "$dst/$q"
    for f in "$d"/*; do
      if [[ $f == *.xml ]]; then xmls+=("$f"); else cp "$f" "$dst/$q/"; fi
    done
  done
  (( ${#xmls[@]} )) || return 0
  awk -v attrs="$FW_ATTRS" -v macros="$MACROS" -v renamed="$RENAMED" -v src="$src" -v dst="$dst" '
    BEGIN {
      while ((getline a < attrs) > 0) ok[a] = 1
      while ((getline m < macros) > 0) { split(m, kv, "\t"); mac["@macro/" kv[1]] = kv[2] }
    }
    FNR == 1 {
      if (out != "") close(out)
      out = dst substr(FILENAME, length(src) + 1)
      np = split(FILENAME, parts, "/"); values = (parts[np - 1] ~ /^values/); skip = 0
    }
    skip { if ($0 ~ /<\/item>/) skip = 0; next }
    /<macro / { next }
    {
      line = $0; unknown = ""; s = line
      while (match(s, /name="android:[A-Za-z0-9_]+"/)) {
        n = substr(s, RSTART + 14, RLENGTH - 15)
        if (!(n in ok)) unknown = n
        s = substr(s, RSTART + RLENGTH)
      }
      if (unknown != "") {
        if (line ~ /<attr /) {
          sub(/name="android:/, "name=\"android_", line); gsub(/ format="[^"]*"/, "", line)
          print unknown >> renamed
          print line > out; next
        }
        if (line ~ /<item / && line !~ /<\/item>/ && line !~ /\/>/) skip = 1
        next
      }
      if (line ~ /<attr / && line ~ /name="android:/) gsub(/ format="[^"]*"/, "", line)
      if (line ~ /<dimen name="[^"]*">[0-9.]+%p?<\/dimen>/) {
        sub(/<dimen /, "<item type=\"dimen\" format=\"fraction\" ", line); sub(/<\/dimen>/, "</item>", line)
      }
      if (line ~ /<id /) gsub(/<id /, "<item type=\"id\" ", line)
      if (!values) gsub(/"@id\//, "\"@+id/", line)
      res = ""
      while (match(line, /@macro\/[A-Za-z0-9_.]+/)) {
        k = substr(line, RSTART, RLENGTH)
        if (!(k in mac)) { print "android-prep: unknown " k " in " FILENAME > "/dev/stderr"; exit 1 }
        res = res substr(line, 1, RSTART - 1) mac[k]
        line = substr(line, RSTART + RLENGTH)
      }
      print res line > out
    }' "${xmls[@]}"
}

# ---------------------------------------------------------------- 3. filtered res + R packages per AAR
# packages whose R class some AAR's classes refer to ("androidx/appcompat/R$styleable" -> androidx.appcompat)
R_REFS=$WORK/r-refs.txt
for ex in "${MAIN_AARS[@]}"; do
  [[ -f $ex/classes.jar ]] && unzip -p "$ex/classes.jar" | { grep -aoE '([a-z][a-z0-9_]*/)+R\$[a-z]+' || true; }
done | sed 's|/R\$.*||; s|/|.|g' | sort -u > "$R_REFS"

for ex in "${MAIN_AARS[@]}"; do
  name=$(basename "$ex")
  if [[ -d $ex/res && -n $(ls -A "$ex/res") ]]; then
    filter_res "$ex/res" "$WORK/res/$name"
    RES_DIRS+=("$WORK/res/$name")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$ex/AndroidManifest.xml" | head -1)
  if [[ -n $pkg && $pkg != "$APP_PACKAGE" ]] && grep -qxF "$pkg" "$R_REFS"; then
    PKGS+=("$pkg")
  fi
done

# local stand-ins for the android: attrs FRAMEWORK_RES lacks (see filter_res)
COMPAT=$WORK/res/zz-android-compat
mkdir -p "$COMPAT/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  sort -u "$RENAMED" | while read -r a; do
    echo "    <attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
  done
  echo '</resources>'
} > "$COMPAT/values/android-compat-attrs.xml"
RES_DIRS+=("$COMPAT")
[[ -s $RENAMED ]] && log "android: attrs unknown to $(basename "$FRAMEWORK_RES"), made local android_*: $(sort -u "$RENAMED" | paste -sd' ' -)"

# ---------------------------------------------------------------- 4. aapt: R.java files + resource APK
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
S_ARGS=(-S "$RES")                         # first -S wins: app resources override library ones
for d in "${RES_DIRS[@]}"; do S_ARGS+=(-S "$d"); done
A_ARGS=()
[[ -d $ASSETS ]] && A_ARGS=(-A "$ASSETS")
log "aapt: app + ${#RES_DIRS[@]} library res folders; R.java for $APP_PACKAGE and $(printf '%s\n' "${PKGS[@]}" | sort -u | wc -l) library packages"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --extra-packages "$EXTRA" \
  --output-text-symbols "$WORK" \
  -F "$WORK/resources.ap_"

# sanity check: R fields that a library's classes may read but the filtered resources lack
# (e.g. a resource that only existed in a dropped -v30+ folder) would fail at run time with NoSuchFieldError
awk '{ print $2 " " $3 }' "$WORK/R.txt" | sort -u > "$WORK/symbols.txt"
for ex in "${MAIN_AARS[@]}"; do
  [[ -s $ex/R.txt && -f $ex/classes.jar ]] || continue
  missing=$(awk '{ print $2 " " $3 }' "$ex/R.txt" | sort -u | comm -23 - "$WORK/symbols.txt" | awk '{ print $2 }')
  [[ -n $missing ]] || continue
  unzip -p "$ex/classes.jar" > "$WORK/classes.bin"
  for s in $missing; do
    if grep -aqF "$s" "$WORK/classes.bin"; then
      log "WARNING: $(basename "$ex") may read R field $s, which the filtered resources lack"
    fi
  done
  rm -f "$WORK/classes.bin"
done

# aapt v1 writes a javadoc table per styleable (material's R.java: 2.5 MB); drop the comments
find "$GEN" -name R.java | while read -r r; do
  awk '/^[ \t]*\/\*/ { c = 1 } !c { print } c && /\*\// { c = 0 }' "$r" > "$r.tmp" && mv "$r.tmp" "$r"
done

# ---------------------------------------------------------------- 5. Robolectric (binary resources)
cat > "$TEST_CONFIG_DIR/test_config.properties" <<EOF
android_resource_apk=$WORK/resources.ap_
android_merged_manifest=$MANIFEST
android_merged_assets=$( [[ -d $ASSETS ]] && echo "$ASSETS" || echo "$WORK/assets" )
android_custom_package=$APP_PACKAGE
EOF
log "done: $WORK/resources.ap_"
